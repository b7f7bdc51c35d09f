/*
 * The callbacks a component implements to follow its host's lifecycle stages, report whether it is
 * alive, and save and restore state through a Bundle.
 */
package com.aldezo.base.widget.callback;

import android.os.Bundle;

public interface LifeCycleImpl {

    void onLifeCreate();

    void onLifeStart();

    void onLifeResume();

    void onLifePause();

    void onLifeStop();

    void onLifeDestroy();

    void onLifeCreated();

    boolean isAlive();

    void onRestoreInstance(Bundle savedInstanceState);

    void onSaveInstance(Bundle outState);
}
