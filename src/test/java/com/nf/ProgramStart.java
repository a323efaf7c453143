package com.nf;

import android.content.Intent;
import android.util.Log;

import androidx.startup.InitializationProvider;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.nf.activity.ActivityInitializer;
import com.nf.demo.AppActivity;
import com.nf.demo.MyApplication;
import com.nf.jni.JniBase;
import com.nf.service.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.SdkManager;

/**
 * The start command (not part of the test run): starts the app as Android would, then plays
 * Unity's and the user's side, one call per line: "[Class.]method args...", "background MILLIS"
 * or "click VIEW_ID_NAME". Options: -Dcalls=FILE or -Dcalls="line;line", -Dconfig=FILE (a config
 * of the user's own for ConfigService), -Dconsent=required (the consent stand-in's status).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProgramStart.StartApplication.class)
public class ProgramStart {
    private static ActivityController<AppActivity> game;

    /** The app with -Dconfig handed over before MyApplication.onCreate, as a shipped config is. */
    public static class StartApplication extends MyApplication {
        @Override
        public void onCreate() {
            String config = System.getProperty("config", "");
            try {
                if (!config.isEmpty()) {
                    handConfig(new String(Files.readAllBytes(Paths.get(config)), "UTF-8"));
                    // The config's log tags are loggable, as "setprop log.tag.TAG VERBOSE" makes
                    // them on a developer's device.
                    JSONObject other = SdkManager.getConfig().getConfig().getJSONObject("Other");
                    for (String key : other == null ? new ArrayList<String>() : other.keySet()) {
                        if (key.startsWith("Logcat")) {
                            ShadowLog.setLoggable(other.getString(key), Log.VERBOSE);
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            super.onCreate();
            // Loaded, as a shipped config that was read and parsed leaves it.
            if (!config.isEmpty()) {
                SdkManager.getConfig().loaded = true;
            }
        }
    }

    @Test
    public void start() throws Exception {
        if ("required".equals(System.getProperty("consent"))) {
            UserMessagingPlatform.setTestConsentStatus(ConsentInformation.ConsentStatus.REQUIRED);
        }
        // Android starts the manifest's providers: androidx.startup's sets up ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider.class);
        System.out.println("== LaunchActivity");
        Intent next = TestSupport.launch(new Intent());
        if (next == null) {
            System.out.println("== the launcher is still waiting for consent");
            return;
        }
        System.out.println("== AppActivity");
        game = Robolectric.buildActivity(AppActivity.class, next).setup();
        TestSupport.idle(5000);
        // The ad SDK starts on a background thread; its units exist once it reports back.
        for (int i = 0; i < 50 && !SdkManager.getAdManager().isSubSdkInit(); i++) {
            Thread.sleep(100);
            TestSupport.idle(100);
        }
        for (String line : calls()) {
            System.out.println(">> " + line);
            try {
                System.out.println("-> " + call(line.trim()));
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("-> error: " + cause);
            }
            TestSupport.idle(3000);
            TestSupport.answerImageLoads();
        }
    }

    /** Hands ConfigService a config of the user's own (the shipped one is hidden and not decoded). */
    static void handConfig(String json) throws Exception {
        Field field = ConfigService.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(SdkManager.getConfig(), JSON.parseObject(json));
    }

    private static List<String> calls() throws Exception {
        String calls = System.getProperty("calls", "");
        if (calls.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> lines = Files.isRegularFile(Paths.get(calls))
                ? Files.readAllLines(Paths.get(calls)) : Arrays.asList(calls.split(";"));
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                out.add(line);
            }
        }
        return out;
    }

    /**
     * A public static method of the class (default com.nf.service.JniService), else an instance
     * method of the running game activity, of JniBase.getDelegate() or of the class's getInstance().
     */
    static Object call(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String name = words[0];
        List<String> args = words.length > 1 ? splitArgs(words[1]) : new ArrayList<>();
        if (name.equals("background")) {
            // The user leaves the game and comes back after this long.
            long millis = Long.parseLong(args.get(0));
            game.pause().stop();
            TestSupport.idle(1000);
            Thread.sleep(millis);
            game.restart().start().resume();
            return "back after " + millis + " ms";
        }
        if (name.equals("click")) {
            AppActivity activity = game.get();
            int id = activity.getResources().getIdentifier(args.get(0), "id", activity.getPackageName());
            return activity.findViewById(id).performClick();
        }
        String className = "com.nf.service.JniService";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            className = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        Class<?> type = Class.forName(className);
        // The game activity's calls include those of its handler, the SDK's activity service.
        Class<?>[] types = type.isInstance(game.get())
                ? new Class<?>[] {type, ActivityInitializer.class} : new Class<?>[] {type};
        for (Class<?> t : types) {
            for (Method m : t.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                    Object target = null;
                    if (!Modifier.isStatic(m.getModifiers())) {
                        target = t.isInstance(game.get()) ? game.get()
                                : t == ActivityInitializer.class ? SdkManager.getActivityService()
                                : JniBase.class.isAssignableFrom(t) ? JniBase.getDelegate()
                                : t.getMethod("getInstance").invoke(null);
                    }
                    return m.invoke(target, convert(m.getParameterTypes(), args));
                }
            }
        }
        throw new NoSuchMethodException(className + "." + name + " with " + args.size() + " arguments");
    }

    /** Words, or a {...} JSON object that Unity builds as an object argument. */
    private static List<String> splitArgs(String text) {
        List<String> args = new ArrayList<>();
        text = text.trim();
        while (!text.isEmpty()) {
            int end = text.startsWith("{") ? text.lastIndexOf('}') + 1 : text.indexOf(' ');
            if (end <= 0) {
                end = text.length();
            }
            args.add(text.substring(0, end));
            text = text.substring(end).trim();
        }
        return args;
    }

    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            String a = args.get(i);
            Class<?> t = types[i];
            if (t == int.class) values[i] = Integer.parseInt(a);
            else if (t == long.class) values[i] = Long.parseLong(a);
            else if (t == double.class) values[i] = Double.parseDouble(a);
            else if (t == float.class) values[i] = Float.parseFloat(a);
            else if (t == boolean.class) values[i] = Boolean.parseBoolean(a);
            else if (t == String.class) values[i] = a.equals("null") ? null : a;
            else values[i] = JSON.parseObject(a, t);
        }
        return values;
    }
}
