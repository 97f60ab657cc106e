package host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts one of the two programs from its launcher activity, Robolectric being its device, and carries out the
 * steps given on the command line as a user would; after each step it prints the texts on screen and writes
 * target/step-N.png. Run by the README's start commands:
 * mvn -q test -Dtest=Start -Dstart=test.TestMainAct -Dsteps="tap:init;wait:2000;tap:login"
 * Steps, separated by ';': tap:ID, type:ID=TEXT, back, allow, deny (a permission request), wait:MILLIS.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The launcher class comes from -Dstart, by default the demo game.
        String launcher = System.getProperty("start", "test.TestMainAct");
        AppHost host = AppHost.start(Class.forName(launcher).asSubclass(Activity.class));
        show(0, "start " + launcher);
        String steps = System.getProperty("steps", "");
        int n = 0;
        // Empty steps are skipped, so a trailing or doubled ';' does no harm.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // The argument is everything after the first ':', so later colons stay in it; a step
            // without ':' has an empty argument.
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            switch (step.contains(":") ? step.substring(0, step.indexOf(':')) : step) {
                case "tap": host.tap(arg); break;
                // Splits at the first '=', so the text may hold '='; a step with no '=' throws.
                case "type": host.type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1)); break;
                case "back": host.back(); break;
                case "allow": host.answerPermissions(true); break;
                case "deny": host.answerPermissions(false); break;
                case "wait": host.idle(Long.parseLong(arg)); break;
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            // Steps are numbered from 1; the screen right after launch is step 0.
            show(++n, step);
        }
    }

    private static void show(int n, String step) throws Exception {
        System.out.println("==== " + n + ": " + step + "\n" + AppHost.screenText()
                + "(screenshot " + AppHost.screenshot("step-" + n) + ")");
    }
}
