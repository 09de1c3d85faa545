package backend;

import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * For CI (surefire's "listener"): when no test has started or ended for ten minutes, prints what
 * was running and every thread's stack, then ends the test JVM, so that a stuck run fails at once
 * with the place it is stuck at instead of running into CI's time limit.
 */
public class StallWatch extends RunListener {

    private static final long LIMIT_MS = 10 * 60 * 1000;

    /**
     * Volatile: written on the JUnit thread, read on the watch thread.
     */
    private volatile long last = System.currentTimeMillis();
    private volatile String current = "(none)";

    @Override
    public void testRunStarted(Description description) {
        Thread watch = new Thread(this::watch, "stall-watch");
        // Daemon, so it never keeps the JVM alive after the run.
        watch.setDaemon(true);
        watch.start();
    }

    @Override
    public void testStarted(Description description) {
        // testFinished leaves current as it is, so the dump names the last test that started.
        current = description.getDisplayName();
        last = System.currentTimeMillis();
    }

    @Override
    public void testFinished(Description description) {
        last = System.currentTimeMillis();
    }

    @Override
    public void testRunFinished(Result result) {
        // Null ends the watch loop within one 10 s sleep.
        current = null;
    }

    private void watch() {
        while (current != null) {
            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                return;
            }
            // Checked again after the sleep so a run that ended meanwhile is not dumped; a stall
            // is caught 10 min to 10 min 10 s after the last event.
            if (current != null && System.currentTimeMillis() - last > LIMIT_MS) {
                StringBuilder dump = new StringBuilder("stall-watch: no test started or ended for 10 min; last started: ")
                        .append(current).append('\n');
                for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    dump.append('"').append(t.getKey().getName()).append("\" ").append(t.getKey().getState()).append('\n');
                    for (StackTraceElement e : t.getValue()) {
                        dump.append("    at ").append(e).append('\n');
                    }
                }
                System.out.println(dump);
                System.out.flush();
                try {
                    Thread.sleep(5000);  // surefire hands the output on from its own thread
                } catch (InterruptedException e) {
                    // ending anyway
                }
                // halt, not exit: shutdown hooks are not run, so none can hold up the ending; the
                // status 3 fails the run.
                Runtime.getRuntime().halt(3);
            }
        }
    }
}
