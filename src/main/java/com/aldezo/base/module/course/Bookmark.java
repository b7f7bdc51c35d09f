/*
 * Serializable saved filter with a publisher, a new/hot type, categories, keywords, search text
 * and a title. getStrings turns each part that is set into a display label and returns them in a
 * fixed order.
 */
package com.aldezo.base.module.course;

import android.content.Context;
import android.text.TextUtils;

import com.aldezo.base.R;
import com.aldezo.base.module.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Bookmark implements Serializable {
    public int bookmark_id;
    public User publishing_company;
    public int type;
    public Category[] category;
    public List<KeyWord> keyword;
    public Date create_time;
    public int commodity_id;

    public String search_input;
    public String title;

    public List<String> getStrings(Context context){
        List<String> strings = new ArrayList<>();
        if(publishing_company != null){
            strings.add(publishing_company.nickname);
        }
        // Type 1 adds the "new" label and type 2 adds the "hot" label; any other value adds
        // nothing.
        switch (type){
            case 1:
                strings.add(context.getString(R.string.filter_new));
                break;
            case 2:
                strings.add(context.getString(R.string.filter_hot));
                break;
        }
        if(category != null){
            for(Category c: category){
                strings.add(c.name);
            }
        }
        // All keywords become one label in brackets, so names a, b and c give "[a,b,c]". A list
        // that is non-null but empty still adds an empty string, because the loop never runs.
        if(keyword != null){
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<keyword.size(); i++){
                if(i==0){
                    sb.append('[');
                }
                sb.append(keyword.get(i).name);
                if(i != keyword.size()-1){
                    sb.append(',');
                }
                if(i==keyword.size()-1){
                    sb.append(']');
                }
            }
            strings.add(sb.toString());
        }
        // Search text and title are skipped when they are null or empty.
        if(!TextUtils.isEmpty(search_input)){
            strings.add(search_input);
        }
        if(!TextUtils.isEmpty(title)){
            strings.add(title);
        }
        return strings;
    }
}
