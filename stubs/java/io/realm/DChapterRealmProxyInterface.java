// Stand-in for the io.realm.DChapterRealmProxyInterface that Realm's annotation processor generates for DChapter.
package io.realm;

import com.aldezo.base.download.realm.DAlbum;

import java.util.Date;

public interface DChapterRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long value);

    long realmGet$course_id();

    void realmSet$course_id(long value);

    String realmGet$cc_id();

    void realmSet$cc_id(String value);

    String realmGet$title();

    void realmSet$title(String value);

    int realmGet$charging_option();

    void realmSet$charging_option(int value);

    String realmGet$preview_image();

    void realmSet$preview_image(String value);

    int realmGet$video_length();

    void realmSet$video_length(int value);

    String realmGet$chapter_title();

    void realmSet$chapter_title(String value);

    Date realmGet$date();

    void realmSet$date(Date value);

    DAlbum realmGet$album();

    void realmSet$album(DAlbum value);

    long realmGet$totalLength();

    void realmSet$totalLength(long value);

    int realmGet$downloadState();

    void realmSet$downloadState(int value);

    String realmGet$msg();

    void realmSet$msg(String value);
}
