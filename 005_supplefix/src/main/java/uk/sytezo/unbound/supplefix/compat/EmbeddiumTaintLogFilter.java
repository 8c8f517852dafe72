/*
 * A Log4j filter on the root logger that hides Embeddium taint warnings about Supplementaries.
 * Each log event runs through filter, which passes everything unless RiskProfile reports Renderer
 * Peacekeeper active. A message that names Supplementaries and carries a taint marker is denied
 * and sets a shared flag; after that, generic taint messages are denied too. install attaches one
 * new instance to the live logging configuration.
 */
package uk.sytezo.unbound.supplefix.compat;

import com.mojang.logging.LogUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.filter.AbstractFilter;
import org.slf4j.Logger;

/**
 * Filters noisy Embeddium taint warnings while Renderer Peacekeeper owns FluidRenderer compatibility.
 */
public final class EmbeddiumTaintLogFilter extends AbstractFilter {
    private static final Logger LOGGER = LogUtils.getLogger();

    private static final String TAINT_DETECTED = "Mod mixin into Embeddium internals detected";
    private static final String MODIFYING_CLASS = "modifying Embeddium class";
    private static final String EXPLAINIUM_TAINT = "[Explainium] Embeddium taint";
    private static final String SUPPLEMENTARIES = "supplementaries";

    /**
     * Shared by all instances and logging threads; volatile makes a set flag visible to other
     * threads.
     */
    private static volatile boolean replacementLogged;
    private static volatile boolean sawSupplementariesTaint;

    public EmbeddiumTaintLogFilter() {
        // The match and mismatch results are passed to AbstractFilter, but filter(LogEvent) below
        // returns its own results directly.
        super(Filter.Result.DENY, Filter.Result.NEUTRAL);
    }

    @Override
    public Filter.Result filter(LogEvent event) {
        if (!RiskProfile.isRendererPeacekeeperActive()) {
            return Filter.Result.NEUTRAL;
        }

        String msg = event.getMessage().getFormattedMessage();
        if (msg == null) {
            return Filter.Result.NEUTRAL;
        }

        // Example: "Mod mixin into Embeddium internals detected ... Supplementaries" lowercases to
        // contain supplementaries and contains TAINT_DETECTED, so it counts. Only the mod-name
        // check ignores case; the markers must match exactly.
        boolean isSupplementariesTaint = msg.toLowerCase().contains(SUPPLEMENTARIES)
                && (msg.contains(TAINT_DETECTED) || msg.contains(MODIFYING_CLASS)
                || msg.contains(EXPLAINIUM_TAINT));
        boolean isGenericTaint = msg.contains(TAINT_DETECTED);

        if (isSupplementariesTaint) {
            sawSupplementariesTaint = true;
            logReplacementOnce();
            return Filter.Result.DENY;
        }

        // A taint line that names no mod is hidden only after a Supplementaries one has been seen,
        // so generic taint warnings printed earlier still show.
        if (isGenericTaint && sawSupplementariesTaint) {
            return Filter.Result.DENY;
        }

        return Filter.Result.NEUTRAL;
    }

    private static void logReplacementOnce() {
        // The flag is set before logging. The notice passes through this filter too but matches no
        // marker, and even if logging re-enters here it is written once.
        if (!replacementLogged) {
            replacementLogged = true;
            LOGGER.info("[SuppleFix] Supplementaries is no longer tainting Embeddium -"
                + " SuppleFix Renderer Peacekeeper is managing FluidRenderer compatibility.");
        }
    }

    public static void install() {
        try {
            // The cast to the core LoggerContext fails if a different Log4j implementation is
            // bound; the catch turns that failure into a warning.
            LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
            Configuration config = ctx.getConfiguration();
            LoggerConfig root = config.getRootLogger();

            EmbeddiumTaintLogFilter filter = new EmbeddiumTaintLogFilter();
            // Started before it is attached; updateLoggers pushes the changed root config to
            // existing loggers. Each call adds another instance.
            filter.start();
            root.addFilter(filter);
            ctx.updateLoggers(config);
        } catch (Exception e) {
            LOGGER.warn("[SuppleFix] Failed to install Embeddium taint log filter: {}", e.getMessage());
        }
    }
}
