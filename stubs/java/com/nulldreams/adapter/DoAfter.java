// Stand-in for com.nulldreams.adapter.DoAfter (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter;

public interface DoAfter {
    void doAfter(DelegateAdapter adapter);
}
