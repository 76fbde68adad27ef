/*
 * Opens the app the way a user would and reports what appears on screen. A local backend server is
 * started once for the class. launchIntent() builds the intent from system properties, falling
 * back to the manifest's launcher activity. bindModeService() registers the binder a mode screen
 * expects. The activity is then set up, and the main looper is idled so posted work can finish.
 * Finally print() lists the visible texts and clickable ids, and the window is drawn into a PNG.
 */
package io.moreless.tide2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import io.moreless.tide2.stub.backend.BackendServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: opens the app as a user does, under Robolectric, the host here. Starts the manifest's
 * launcher activity, or the activity that -Dstart.component names (with -Dstart.action and -Dstart.extras
 * "key=value,..."; values true/false are booleans, digits ints, enum:pkg.Enum.NAME an enum) against the backend
 * stand-in (stubs/backend) on this machine, prints the visible texts
 * and the clickable views by id, and writes target/screenshots/start.png. Not part of the test run (no Test suffix).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Runs once, before the test method, and prints the base URL of the server it started.
     */
    @BeforeClass
    public static void startBackend() {
        // before the application is created: the API clients read the hosts once
        System.out.println("backend stand-in: " + BackendServer.start().getBaseUrl());
    }

    @Test
    public void start() throws Exception {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent intent = launchIntent();
        System.out.println("starting: " + intent);
        Class<? extends Activity> activityClass;
        try {
            // The component names a class, and it must be an Activity; a class that is not present
            // becomes an AssertionError naming it.
            activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(intent.getComponent().getClassName() + " is not in the build", e);
        }
        // This must run before buildActivity, because setup() runs the activity's creation and
        // start, and that is where a binding would be made.
        bindModeService(activityClass);
        // setup() takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        // Runs the work posted during startup so the printed screen and the screenshot include its
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        System.out.println("screen of " + activity.getClass().getName() + ":");
        print(root, "  ");
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        // Math.max(1, ...) keeps the size at least 1×1, since Bitmap.createBitmap rejects a zero
        // width or height, which a root with no layout would have.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /**
     * A mode screen binds the service its class names (ModeHostActivity&lt;S&gt;); Robolectric hands a binding the binder
     * that is registered for it, so the service is created here as the system would create it for the binding.
     */
    private static void bindModeService(Class<?> activityClass) {
        // For example, an activity extending ModeHostActivity<FocusTimerService> yields a
        // ParameterizedType whose first argument is FocusTimerService.
        java.lang.reflect.Type type = activityClass.getGenericSuperclass();
        // An activity whose superclass has no type arguments needs no service and is left alone.
        if (!(type instanceof java.lang.reflect.ParameterizedType)) return;
        java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0];
        // The first type argument must be a concrete class that is a Service; a type variable or
        // any other class means nothing is bound.
        if (!(arg instanceof Class) || !android.app.Service.class.isAssignableFrom((Class<?>) arg)) return;
        Class<? extends android.app.Service> serviceClass = ((Class<?>) arg).asSubclass(android.app.Service.class);
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, serviceClass);
        // The binder comes from a newly created instance of the service, so bindService with an
        // equal intent receives that binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new android.content.ComponentName(app, serviceClass), Robolectric.buildService(serviceClass).create().get().onBind(bind));
    }

    private static Intent launchIntent() throws Exception {
        // The action comes from start.action and defaults to ACTION_MAIN.
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        String component = System.getProperty("start.component", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // When start.component is not given, the launcher activity is found by asking the package
        // manager for MAIN/LAUNCHER activities in this package.
        if (component.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new AssertionError("the manifest names no launcher activity");
            }
            // If several activities match, the first one is used.
            component = found.get(0).activityInfo.name;
            // The launcher category is added only when the component was found this way, not when
            // it was named.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setComponent(new ComponentName(pkg, component));
        // An unset property splits into one empty string, which the eq check below skips.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' (index -1) or an empty key (index 0) is skipped.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            // For example, "quick=true" becomes a boolean extra rather than the string "true".
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.startsWith("enum:")) {
                String name = value.substring(5);
                int dot = name.lastIndexOf('.');
                @SuppressWarnings({"unchecked", "rawtypes"})
                Enum constant = Enum.valueOf((Class) Class.forName(name.substring(0, dot)), name.substring(dot + 1));
                // The constant goes in as a Serializable extra, which every enum is.
                intent.putExtra(key, constant);
            } else {
                // Any other value is put in as a string.
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    private static void print(View view, String indent) {
        // A view that is not shown is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Only ids with a nonzero package byte are looked up as resource names; generated ids such
        // as View.generateViewId's fall below 0x01000000 and have no entry name.
        String id = view.getId() != View.NO_ID && (view.getId() >>> 24) != 0
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text \"" + ((TextView) view).getText() + "\"" + (id != null ? " (" + id + ")" : ""));
        }
        if (view.isClickable() && id != null) {
            System.out.println(indent + "clickable " + id + " (" + view.getClass().getSimpleName() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are printed at the same indent, so the output is a flat list in tree
                // order.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
