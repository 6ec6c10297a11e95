/*
 * Helpers for GUI tests. They run code on the Swing event thread and return its value, read
 * private fields by reflection, search a component tree for a button by text, find the open
 * dialog, and poll a condition for up to 10 s. Tests call these from their own thread while the
 * program's code runs on the event thread.
 */
package pl.evnovel.wam;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helpers: runs code on the Swing thread, finds a component, waits.
 */
public final class Gui {

    private Gui() {
    }

    /**
     * Blocks the test thread until the action has run on the event thread. It must not be called
     * from the event thread itself, where invokeAndWait throws. A checked exception from the
     * action is wrapped in IllegalStateException, and invokeAndWait passes it on as an
     * InvocationTargetException.
     */
    public static <T> T onEdt(Callable<T> action) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(action.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on the object's own class are found; fields of superclasses are
        // not.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /**
     * The button with this text anywhere below the container, or null.
     */
    public static AbstractButton button(Container container, String text) {
        // A depth-first search in component order, so the first button with matching text wins.
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton found = child instanceof Container ? button((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The dialog on screen, or null.
     */
    public static JDialog dialog() {
        // Returns the first visible JDialog, so this helper suits only tests that have a single
        // dialog open.
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isVisible()) {
                return (JDialog) window;
            }
        }
        return null;
    }

    /**
     * Checks the condition every 50 ms and fails the test with an AssertionError once 10 s have
     * passed.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(50);
        }
    }

}
