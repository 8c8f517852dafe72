// Part of the stand-in launcher: passes Mixin's log to log4j, as the game's launcher does.
package standin.mixin;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;

class MixinLogger extends LoggerAdapterAbstract {
    private final Logger logger;

    MixinLogger(String name) {
        super(name);
        logger = LogManager.getLogger(name);
    }

    private static org.apache.logging.log4j.Level level(Level level) {
        return org.apache.logging.log4j.Level.valueOf(level.name());
    }

    @Override
    public String getType() {
        return "log4j2";
    }

    @Override
    public void catching(Level level, Throwable t) {
        logger.catching(level(level), t);
    }

    @Override
    public void log(Level level, String message, Object... params) {
        logger.log(level(level), message, params);
    }

    @Override
    public void log(Level level, String message, Throwable t) {
        logger.log(level(level), message, t);
    }

    @Override
    public <T extends Throwable> T throwing(T t) {
        return logger.throwing(t);
    }
}
