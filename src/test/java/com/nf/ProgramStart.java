package com.nf;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.alibaba.fastjson2.JSON;
import com.nf.demo.AppActivity;
import com.nf.demo.LaunchActivity;
import com.nf.jni.JniBase;
import com.nf.service.ConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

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
 * Unity's side, one call per line: "[Class.]method args...". Options: -Dcalls=FILE or
 * -Dcalls="line;line", -Dconfig=FILE (a config of the user's own for ConfigService).
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        String config = System.getProperty("config", "");
        if (!config.isEmpty()) {
            handConfig(new String(Files.readAllBytes(Paths.get(config)), "UTF-8"));
        }
        // Android starts the manifest's providers: androidx.startup's sets up ProcessLifecycleOwner.
        Robolectric.setupContentProvider(InitializationProvider.class);
        System.out.println("== LaunchActivity");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        idle(6000);
        Intent next = shadowOf(launch).getNextStartedActivity();
        if (next == null) {
            System.out.println("== the launcher is still waiting for consent");
            return;
        }
        System.out.println("== AppActivity");
        Robolectric.buildActivity(AppActivity.class, next).setup();
        idle(5000);
        // The ad SDK starts on a background thread; its units exist once it reports back.
        for (int i = 0; i < 50 && !SdkManager.getAdManager().isSubSdkInit(); i++) {
            Thread.sleep(100);
            idle(100);
        }
        for (String line : calls()) {
            System.out.println(">> " + line);
            try {
                System.out.println("-> " + call(line.trim()));
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println("-> error: " + cause);
            }
            idle(3000);
        }
    }

    /** Hands ConfigService a config of the user's own (the shipped one is hidden and not decoded). */
    static void handConfig(String json) throws Exception {
        ConfigService service = SdkManager.getConfig();
        Field field = ConfigService.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(service, JSON.parseObject(json));
        service.loaded = true;
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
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
     * method of its getInstance() or of JniBase.getDelegate().
     */
    static Object call(String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        String name = words[0];
        List<String> args = words.length > 1 ? splitArgs(words[1]) : new ArrayList<>();
        String className = "com.nf.service.JniService";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            className = name.substring(0, dot);
            name = name.substring(dot + 1);
        }
        Class<?> type = Class.forName(className);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
                Object target = null;
                if (!Modifier.isStatic(m.getModifiers())) {
                    target = JniBase.class.isAssignableFrom(type) ? JniBase.getDelegate()
                            : type.getMethod("getInstance").invoke(null);
                }
                return m.invoke(target, convert(m.getParameterTypes(), args));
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
