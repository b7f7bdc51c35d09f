/*
 * Binds a course row by setting its title and making the whole row open the course album screen
 * for the course's link_url when tapped. The listener is replaced on each bind, so a recycled row
 * always opens the course it currently shows.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.SimpleCourseDelegate;
import com.aldezo.base.module.course.Painting;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class SimpleCourseHolder extends AbsViewHolder<SimpleCourseDelegate> {

    /**
     * Looked up once per holder, since field initializers run after the superclass constructor.
     */
    private TextView titleTv = (TextView) findViewById(R.id.simple_course_title);

    public SimpleCourseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(final Context context, SimpleCourseDelegate simpleCourseDelegate, int position,
                           DelegateAdapter adapter) {
        final Painting.SimpleCourse course = simpleCourseDelegate.getSource();
        titleTv.setText(course.title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityDispatcher.courseAlbumActivity(context, course.link_url);
            }
        });
    }
}
