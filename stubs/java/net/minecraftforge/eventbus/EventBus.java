// Stand-in for Forge 47 in this mod's host: only what the mod and the console use.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Object> targets = new CopyOnWriteArrayList<>();
    private final List<Consumer<?>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) { targets.add(target); }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) { listeners.add(listener); }

    /**
     * Calls each @SubscribeEvent method whose parameter takes the event, then each listener. A listener's
     * event type is not known here, so one that can't take the event fails its cast at once and is skipped.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean post(Event event) {
        for (Object target : targets) {
            for (Method method : target.getClass().getMethods()) {
                if (method.isAnnotationPresent(SubscribeEvent.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(target, event);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        for (Consumer<?> listener : listeners) {
            try {
                ((Consumer<Event>) listener).accept(event);
            } catch (ClassCastException e) {
                if (!e.getStackTrace()[0].getClassName().equals(EventBus.class.getName())) throw e;
            }
        }
        return false;
    }
}
