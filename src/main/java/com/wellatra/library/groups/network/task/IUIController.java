package com.wellatra.library.groups.network.task;

import com.wellatra.library.groups.network.enity.MSG;

/**
 * Receives results; registered in TaskManager under its identification.
 */
public interface IUIController {
    void initUI();

    void refreshUI(int taskId, MSG msg);

    String getIdentification();
}
