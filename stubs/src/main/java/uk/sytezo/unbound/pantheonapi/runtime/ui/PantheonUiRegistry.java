// Stand-in for PantheonAPI's PantheonUiRegistry (another mod): the hub's tabs and their handlers,
// in the order registered.
package uk.sytezo.unbound.pantheonapi.runtime.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.sytezo.unbound.pantheonapi.api.ui.IPantheonUiHandler;
import uk.sytezo.unbound.pantheonapi.api.ui.UiTarget;

public class PantheonUiRegistry {
    private static final PantheonUiRegistry INSTANCE = new PantheonUiRegistry();

    private final Map<UiTarget, IPantheonUiHandler> handlers = new LinkedHashMap<>();

    public static PantheonUiRegistry getInstance() {
        return INSTANCE;
    }

    public void registerHandler(UiTarget target, IPantheonUiHandler handler) {
        handlers.put(target, handler);
    }

    public Map<UiTarget, IPantheonUiHandler> getHandlers() {
        return handlers;
    }
}
