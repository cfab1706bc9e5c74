package com.wellatra.library.groups.network.task;

import com.wellatra.library.groups.network.enity.MSG;

/**
 * A unit of background work identified by its task id.
 */
public abstract class ITask {
    protected int what;

    public ITask(int what) {
        this.what = what;
    }

    public abstract MSG doTask();
}
