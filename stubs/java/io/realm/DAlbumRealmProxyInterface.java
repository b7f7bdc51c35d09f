// Stand-in for the io.realm.DAlbumRealmProxyInterface that Realm's annotation processor generates for DAlbum.
package io.realm;

public interface DAlbumRealmProxyInterface {
    long realmGet$id();

    void realmSet$id(long value);

    String realmGet$title();

    void realmSet$title(String value);

    String realmGet$preview();

    void realmSet$preview(String value);

    int realmGet$charging_option();

    void realmSet$charging_option(int value);

    RealmList realmGet$chapters();

    void realmSet$chapters(RealmList value);
}
