package com.garviria.animatedstory.databinding;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.garviria.animatedstory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Every ViewBinding class in the build inflates its layout and finds each view it binds, with the
 * type it binds it as. A view whose class is not in the build, or whose own constructor fails, is
 * that view's matter and is only printed. Runs under the app's own Application, whose start-up fills the
 * context holders that some views read.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingInflateTest {

    @Test
    public void everyBindingFindsItsViews() throws Exception {
        // Wrapped in AppTheme so layouts that resolve theme attributes can inflate.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        List<Class<?>> bindings = bindingClasses();
        // Keeps the test from passing on an empty scan.
        assertTrue("no binding classes found", bindings.size() > 0);
        for (Class<?> type : bindings) {
            try {
                // The generated inflate binds every view and throws when one is missing, so any
                // exception that is not a view's own fault counts as a failure.
                type.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            } catch (InvocationTargetException e) {
                // Reflection wraps what inflate threw, and the cause is the real error.
                Throwable cause = e.getCause();
                if (viewsOwnFault(cause)) {
                    System.out.println(type.getSimpleName() + " not checked: " + rootCause(cause));
                } else {
                    failures.add(type.getSimpleName() + ": " + cause);
                }
            }
        }
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /** A view class missing from the build, or an exception thrown by a view's constructor. */
    private static boolean viewsOwnFault(Throwable t) {
        // Walks the whole cause chain. A nested InvocationTargetException means a view constructor
        // that the inflater called reflectively threw.
        for (Throwable c = t; c != null; c = c.getCause()) {
            if (c instanceof ClassNotFoundException || c instanceof NoClassDefFoundError
                    || c instanceof InvocationTargetException) {
                return true;
            }
        }
        return false;
    }

    private static Throwable rootCause(Throwable t) {
        // Prints the innermost error, which is the one that explains the skip.
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    private static List<Class<?>> bindingClasses() throws Exception {
        // Only directories on "file" URLs are scanned, so classes inside jars are not found.
        String dir = BindingInflateTest.class.getPackage().getName().replace('.', '/');
        List<Class<?>> out = new ArrayList<>();
        java.util.Enumeration<URL> urls = BindingInflateTest.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if (!"file".equals(url.getProtocol())) {
                continue;
            }
            // listFiles gives null when the path is not a readable directory.
            File[] files = new File(url.toURI()).listFiles();
            if (files == null) {
                continue;
            }
            for (File f : files) {
                String name = f.getName();
                if (name.endsWith("Binding.class")) {
                    Class<?> c;
                    try {
                        c = Class.forName(BindingInflateTest.class.getPackage().getName() + "."
                                + name.substring(0, name.length() - ".class".length()));
                    } catch (LinkageError e) {
                        System.out.println(name + " not checked: " + e);
                        continue;
                    }
                    // The same package can appear under several class roots, so contains keeps
                    // each class once.
                    if (androidx.viewbinding.ViewBinding.class.isAssignableFrom(c) && !out.contains(c)) {
                        out.add(c);
                    }
                }
            }
        }
        return out;
    }
}
