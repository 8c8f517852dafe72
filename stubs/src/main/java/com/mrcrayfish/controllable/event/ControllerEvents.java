// Stand-in for Controllable's ControllerEvents (another mod): the controller events, each a
// Framework event with its handler interface. Input and Button handlers may consume the input.
package com.mrcrayfish.controllable.event;

import com.mrcrayfish.framework.api.event.FrameworkEvent;
import com.mrcrayfish.framework.api.event.IFrameworkEvent;

public class ControllerEvents {
    public static final FrameworkEvent<Input> INPUT = new FrameworkEvent<>();
    public static final FrameworkEvent<Button> BUTTON = new FrameworkEvent<>();
    public static final FrameworkEvent<UpdateMovement> UPDATE_MOVEMENT = new FrameworkEvent<>();
    public static final FrameworkEvent<UpdateCamera> UPDATE_CAMERA = new FrameworkEvent<>();

    @FunctionalInterface
    public interface Input extends IFrameworkEvent {
        boolean handle(int button, boolean pressed);
    }

    @FunctionalInterface
    public interface Button extends IFrameworkEvent {
        boolean handle(int button);
    }

    @FunctionalInterface
    public interface UpdateMovement extends IFrameworkEvent {
        void handle(float strafe, float forward);
    }

    @FunctionalInterface
    public interface UpdateCamera extends IFrameworkEvent {
        void handle(float yaw, float pitch);
    }
}
