/*
 * A single shared registry maps an identification to its controller. It uses a ConcurrentHashMap,
 * which allows concurrent calls but accepts no null keys or values, so every method checks for
 * null first.
 */
package com.wellatra.library.groups.network.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of IUIControllers by identification, so results find their receivers.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final Map<String, IUIController> controllers = new ConcurrentHashMap<>();

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void registerUIController(IUIController controller) {
        if (controller != null && controller.getIdentification() != null) {
            // A second controller with the same identification replaces the first.
            controllers.put(controller.getIdentification(), controller);
        }
    }

    public void unRegisterUIController(IUIController controller) {
        if (controller != null && controller.getIdentification() != null) {
            // Removes by key, so it removes whatever is registered under this identification at
            // that moment.
            controllers.remove(controller.getIdentification());
        }
    }

    public IUIController getUIController(String identification) {
        // ConcurrentHashMap.get throws on a null key.
        return identification == null ? null : controllers.get(identification);
    }
}
