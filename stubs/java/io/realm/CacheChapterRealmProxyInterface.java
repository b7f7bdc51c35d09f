// Stand-in for the io.realm.CacheChapterRealmProxyInterface that Realm's annotation processor generates for CacheChapter.
package io.realm;

public interface CacheChapterRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long value);

    long realmGet$course_id();

    void realmSet$course_id(long value);

    String realmGet$title();

    void realmSet$title(String value);

    long realmGet$total();

    void realmSet$total(long value);

    long realmGet$length();

    void realmSet$length(long value);

    int realmGet$status();

    void realmSet$status(int value);
}
