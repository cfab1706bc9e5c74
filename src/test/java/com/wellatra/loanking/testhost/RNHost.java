package com.wellatra.loanking.testhost;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays React Native's JS side and bridge: a ReactApplicationContext whose CatalystInstance holds
 * the native modules of the given packages (with a UIManagerModule over their view managers and a
 * DeviceEventManagerModule) and records every call native code makes on a JS module.
 */
public class RNHost {

    /** One call native code made on a JS module, e.g. RCTDeviceEventEmitter.emit(name, data). */
    public static class Call {
        public final String module;
        public final String method;
        public final Object[] args;

        Call(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new Object[0] : args;
        }

        @Override
        public String toString() {
            return module + "." + method + Arrays.toString(args);
        }
    }

    /** Records how a module answered through a Promise or Callback it was given. */
    public static class Reply implements InvocationHandler {
        public volatile String method;
        public volatile Object[] args;
        public volatile int count;

        public Promise promise() {
            return proxy(Promise.class, this);
        }

        public Callback callback() {
            return proxy(Callback.class, this);
        }

        @Override
        public Object invoke(Object proxy, Method m, Object[] a) {
            if (m.getDeclaringClass() == Object.class) {
                return objectMethod(proxy, m, a);
            }
            args = m.getName().equals("invoke") && a != null ? (Object[]) a[0] : a;
            method = m.getName();
            count++;
            return null;
        }

        /** The first argument of the answer (the resolved value, the reject code, the callback's first argument). */
        public Object value() {
            return args == null || args.length == 0 ? null : args[0];
        }

        /** Runs the main looper until an answer arrives, at most 5 s. */
        public Reply await() {
            for (int i = 0; i < 500 && method == null; i++) {
                idle(10);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return this;
        }
    }

    private final ReactApplicationContext context;
    private final ReactQueueConfiguration queues;
    private final List<NativeModule> modules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final List<Call> jsCalls = new CopyOnWriteArrayList<>();
    private final Map<View, ViewManager> views = new HashMap<>();
    private final UIManagerModule uiManager;
    private int nextTag = 10001;
    DefaultHardwareBackBtnHandler backHandler;

    public RNHost(Context base, ReactPackage... packages) {
        this(base, Arrays.asList(packages));
    }

    public RNHost(Context base, List<ReactPackage> packages) {
        // Frames come only as the looper clock advances, so React Native's per-frame callbacks,
        // which post themselves again each frame, end with each idle().
        ShadowChoreographer.setPaused(true);
        // React Native keeps its choreographer in a static; a frame callback an earlier test left
        // posted would stop each later host's frames, so every host gets a fresh one.
        ReflectionHelpers.setStaticField(ReactChoreographer.class, "sInstance", null);
        ReactChoreographer.initialize();
        context = new ReactApplicationContext(base);
        final MessageQueueThread queue = queue(false);
        final MessageQueueThread uiQueue = queue(true);
        queues = proxy(ReactQueueConfiguration.class, (p, m, a) -> m.getName().equals("getUIQueueThread") ? uiQueue
                : m.getName().equals("destroy") ? null : queue);
        context.initializeWithInstance(proxy(CatalystInstance.class, this::catalyst));
        for (ReactPackage reactPackage : packages) {
            try {
                modules.addAll(reactPackage.createNativeModules(context));
            } catch (UnsupportedOperationException turboPackage) {
                // React Native's main package offers its modules lazily; none is needed here.
            }
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        uiManager = new UIManagerModule(context, viewManagers, -1);
        modules.add(uiManager);
        modules.add(new DeviceEventManagerModule(context, () -> {
            if (backHandler != null) {
                backHandler.invokeDefaultOnBackPressed();
            }
        }));
        modules.add(new DeviceInfoModule(context));
        for (NativeModule module : modules) {
            module.initialize();
        }
    }

    /**
     * The host the app's own ReactInstanceManager (through ShadowReactInstanceManager) runs on,
     * built from the packages the application's ReactNativeHost lists.
     */
    public static RNHost of(ReactApplication application) {
        ReactInstanceManager manager = application.getReactNativeHost().getReactInstanceManager();
        if (!manager.hasStartedCreatingInitialContext()) {
            manager.createReactContextInBackground();
        }
        return ((ShadowReactInstanceManager) Shadow.extract(manager)).host;
    }

    public ReactApplicationContext context() {
        return context;
    }

    public UIManagerModule uiManager() {
        return uiManager;
    }

    /** The module JS knows under this name (its getName). */
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        return null;
    }

    /** Calls a module's @ReactMethod as JS does: by the module's and the method's names. */
    public Object call(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = module(moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == args.length) {
                return method.invoke(module, args);
            }
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    /** The view manager JS knows under this name (its getName). */
    @SuppressWarnings("unchecked")
    public <T extends ViewManager> T viewManager(String name) {
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(name)) {
                return (T) manager;
            }
        }
        return null;
    }

    /**
     * Creates a view as JS does for a component: by its manager's name, in a themed context over
     * base (usually an activity), registered under a new tag, with the given props (keys and
     * values alternating).
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V createView(String managerName, Context base, Object... props) {
        ViewManager manager = viewManager(managerName);
        View view = manager.createView(new ThemedReactContext(context, base), null, null, null);
        views.put(view, manager);
        register(view);
        setProps(view, props);
        return (V) view;
    }

    @SuppressWarnings("unchecked")
    public void setProps(View view, Object... props) {
        if (props.length > 0) {
            views.get(view).updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
        }
    }

    /** Sends a command by the name the manager's getCommandsMap gives it. */
    @SuppressWarnings("unchecked")
    public void command(View view, String command, Object... args) {
        ViewManager manager = views.get(view);
        Integer id = (Integer) manager.getCommandsMap().get(command);
        manager.receiveCommand(view, id, JavaOnlyArray.of(args));
    }

    /** Gives a view a tag the UI manager resolves (the view's id becomes that tag). */
    public int register(View view) {
        Object operations = ReflectionHelpers.callInstanceMethod(uiManager.getUIImplementation(), "getUIViewOperationQueue");
        NativeViewHierarchyManager hierarchy = ReflectionHelpers.callInstanceMethod(operations, "getNativeViewHierarchyManager");
        int tag = nextTag;
        nextTag += 2;
        hierarchy.addRootView(tag, view);
        return tag;
    }

    /** Ends a JS batch: pending UI blocks and view events run, as the next frames come. */
    public void flush() {
        uiManager.onBatchComplete();
        idle(100);
    }

    public List<Call> jsCalls() {
        return jsCalls;
    }

    /**
     * What reached JS under this event name: the data of RCTDeviceEventEmitter.emit(name, data)
     * and of RCTEventEmitter.receiveEvent(tag, name, data), in order.
     */
    public List<Object> events(String name) {
        List<Object> events = new ArrayList<>();
        for (Call call : jsCalls) {
            if (call.method.equals("emit") && name.equals(call.args[0])) {
                events.add(call.args[1]);
            } else if (call.method.equals("receiveEvent") && name.equals(call.args[1])) {
                events.add(call.args[2]);
            }
        }
        return events;
    }

    private Object catalyst(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "getJSModule":
                final Class<?> jsModule = (Class<?>) a[0];
                return proxy(jsModule, (p, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return objectMethod(p, method, args);
                    }
                    jsCalls.add(new Call(jsModule.getSimpleName(), method.getName(), args));
                    return null;
                });
            case "getNativeModule":
                return a[0] instanceof String ? module((String) a[0]) : find((Class<?>) a[0]);
            case "hasNativeModule":
                return find((Class<?>) a[0]) != null;
            case "getNativeModules":
                return modules;
            case "getReactQueueConfiguration":
                return queues;
            default:
                return m.getDeclaringClass() == Object.class ? objectMethod(proxy, m, a) : zero(m.getReturnType());
        }
    }

    /**
     * The UI queue posts to the main looper, as React Native's does; the JS and native-module
     * queues run work at once.
     */
    private static MessageQueueThread queue(final boolean ui) {
        final Handler main = new Handler(Looper.getMainLooper());
        return proxy(MessageQueueThread.class, (p, m, a) -> {
            switch (m.getName()) {
                case "runOnQueue":
                    if (ui) {
                        main.post((Runnable) a[0]);
                    } else {
                        ((Runnable) a[0]).run();
                    }
                    return null;
                case "callOnQueue":
                    return CompletableFuture.completedFuture(((Callable<?>) a[0]).call());
                case "isOnThread":
                    return !ui || Looper.myLooper() == Looper.getMainLooper();
                default:
                    return zero(m.getReturnType());
            }
        });
    }

    private NativeModule find(Class<?> type) {
        for (NativeModule module : modules) {
            if (type.isInstance(module)) {
                return module;
            }
        }
        return null;
    }

    /** Runs the main looper as this many milliseconds pass on its clock. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    static Object objectMethod(Object proxy, Method m, Object[] a) {
        switch (m.getName()) {
            case "equals":
                return proxy == a[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return proxy.getClass().getInterfaces()[0].getSimpleName();
        }
    }

    static Object zero(Class<?> type) {
        return type.isPrimitive() && type != void.class ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(type, 1), 0) : null;
    }
}
