/*
 * Drives the settings screen through the client: each method opens it over a new hub at 854 by 480
 * or a size of its own, then clicks, types, scrolls and drags as a player would. Changes take
 * effect at once, and the tests read them back from AegisConfig, the common config file and the
 * server's AegisProfileStore without any save button. The world is launched once, and config
 * values, the cached profile and the stored profile carry over between methods.
 */
package uk.sytezo.unbound.aegis_accord.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;
import uk.sytezo.unbound.aegis_accord.AegisWorld;
import uk.sytezo.unbound.aegis_accord.client.screens.AegisAccordSettingsScreen;
import uk.sytezo.unbound.aegis_accord.client.screens.AegisProfileEditorScreen;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;
import uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen;

class SettingsScreenTest {
    /**
     * Key codes passed to client.pressKey.
     */
    private static final int ENTER = 257;
    private static final int BACKSPACE = 259;
    private static final int ESCAPE = 256;

    @TempDir
    static Path gameDir;
    private static Client client;
    private static UUID dev;
    private PantheonHubScreen hub;
    private AegisAccordSettingsScreen settings;

    @BeforeAll
    static void launch() throws Exception {
        AegisWorld world = new AegisWorld(gameDir);
        client = world.launcher.client();
        dev = world.localPlayer.m_20148_();
    }

    @BeforeEach
    void openSettings() {
        openSettingsAt(854, 480);
    }

    private void openSettingsAt(int width, int height) {
        // The hub is made current before the resize and the settings screen is opened after it, so
        // settings first opens at the new size and gets the hub as the screen it returns to.
        hub = new PantheonHubScreen();
        client.minecraft().m_91152_(hub);
        client.minecraft().resizeDisplay(width, height);
        settings = new AegisAccordSettingsScreen(hub);
        client.minecraft().m_91152_(settings);
    }

    private List<String> shownEntries() {
        // Whitelist rows are drawn with a bullet and a space, so two characters are cut to leave
        // the id.
        return client.render().shownText().stream().filter(t -> t.startsWith("• ")).map(t -> t.substring(2)).toList();
    }

    private void enter(String text) {
        client.click(Screens.widget(settings, EditBox.class));
        client.type(text);
        client.pressKey(ENTER);
    }

    private void clickEntry(String id) {
        GuiGraphics.Text entry = Screens.text(client.render(), "• " + id);
        // The click lands 5 pixels right of and below the point where the row's text was drawn,
        // inside the row.
        client.click(entry.x() + 5, entry.y() + 5);
    }

    @Test
    void friendlyFireToggleChangesTheConfigItsFileAndTheServerProfile() throws Exception {
        Button toggle = Screens.button(settings, "Prevent Friendly Fire");
        // One click flips the config value, saves it to the common file and sends it to the server
        // profile; a second click sets the profile back to true.
        client.click(toggle);
        assertEquals("Prevent Friendly Fire: No", toggle.m_6035_().getString());
        assertFalse(AegisConfig.PREVENT_FRIENDLY_FIRE.get());
        assertTrue(Files.readString(gameDir.resolve("config/aegis_accord-common.toml")).contains("preventFriendlyFire = false"));
        assertEquals(false, AegisProfileStore.getProfile(dev).getPreventFriendlyFire());
        client.click(toggle);
        assertEquals(true, AegisProfileStore.getProfile(dev).getPreventFriendlyFire());
    }

    @Test
    void theSliderSetsTheRadius() {
        AbstractSliderButton slider = Screens.widget(settings, AbstractSliderButton.class);
        // A click one pixel inside the right end of the slider gives 50, which the label, the
        // config and the server profile all show.
        client.click(slider.m_252754_() + slider.m_5711_() - 1, slider.m_252907_() + 5);
        assertEquals(50, AegisConfig.PROTECTION_RADIUS.get());
        assertEquals("Protection Radius: 50 blocks", slider.m_6035_().getString());
        assertEquals(50, AegisProfileStore.getProfile(dev).getProtectionRadius());
    }

    @Test
    void whitelistEntriesAreAddedAndRemoved() {
        enter("minecraft:zombie, minecraft:cow");
        assertEquals(List.of("minecraft:zombie", "minecraft:cow"), shownEntries());
        assertEquals(List.of("minecraft:zombie", "minecraft:cow"), AegisProfileStore.getProfile(dev).getEntityWhitelist());
        // A duplicate is refused and left in the box, as an unregistered id is.
        enter("minecraft:zombie");
        assertEquals("minecraft:zombie", Screens.widget(settings, EditBox.class).m_94155_(), "a duplicate stays typed");
        Screens.widget(settings, EditBox.class).m_94144_("");
        // Blank pieces around a comma add nothing, so the count stays at two.
        enter(" , ");
        assertEquals(2, shownEntries().size());

        client.click(Screens.widget(settings, EditBox.class));
        // Typed but not entered, the id is what Remove takes when no row is selected.
        client.type("minecraft:cow");
        client.click(Screens.button(settings, "Remove"));
        assertEquals(List.of("minecraft:zombie"), shownEntries());

        // The list is zombie, wolf, arrow here. Removing the selected wolf leaves zombie and
        // arrow, Backspace on the selected arrow leaves zombie, and the server profile matches.
        enter("minecraft:wolf, minecraft:arrow");
        clickEntry("minecraft:wolf");
        client.click(Screens.button(settings, "Remove"));
        assertEquals(List.of("minecraft:zombie", "minecraft:arrow"), shownEntries());
        clickEntry("minecraft:arrow");
        client.pressKey(BACKSPACE);
        assertEquals(List.of("minecraft:zombie"), shownEntries());
        assertEquals(List.of("minecraft:zombie"), AegisProfileStore.getProfile(dev).getEntityWhitelist());
    }

    @Test
    void labelsShowTheSavedProfileAndSurviveAResize() {
        // The cached profile says false while the config says true; the label reads No, so on
        // opening the screen follows the cached profile over the config.
        ClientProfileCache.getProfile(dev).setPreventFriendlyFire(false);
        AegisConfig.PREVENT_FRIENDLY_FIRE.set(true);
        openSettingsAt(854, 480);
        Button toggle = Screens.button(settings, "Prevent Friendly Fire");
        assertEquals("Prevent Friendly Fire: No", toggle.m_6035_().getString());
        client.click(toggle);

        // After the resize to 1000 by 600 the widget count is unchanged and the box keeps the text
        // that was typed but not entered.
        int widgets = settings.f_169369_.size();
        client.click(Screens.widget(settings, EditBox.class));
        client.type("minecraft:cow");
        client.minecraft().resizeDisplay(1000, 600);
        assertEquals(widgets, settings.f_169369_.size());
        assertEquals("minecraft:cow", Screens.widget(settings, EditBox.class).m_94155_());
    }

    @Test
    void backEscapeAndEditProfileNavigate() {
        client.click(Screens.button(settings, "Edit Target Profile"));
        assertInstanceOf(AegisProfileEditorScreen.class, client.minecraft().f_91080_);

        client.minecraft().m_91152_(settings);
        // Escape and Back both return to the hub that was passed in, and Back also leaves that hub
        // with no current handler.
        client.pressKey(ESCAPE);
        assertSame(hub, client.minecraft().f_91080_);

        client.minecraft().m_91152_(settings);
        client.click(Screens.button(settings, "← Back"));
        assertSame(hub, client.minecraft().f_91080_);
        assertNull(hub.getCurrentHandler());
    }

    @Test
    void theWheelAndTheScrollbarScrollASmallWindow() {
        // At 427 by 240 the content does not fit the area, so it scrolls.
        openSettingsAt(427, 240);
        Button ally = Screens.button(settings, "Ally Protection");
        int top = ally.m_252907_();
        // A wheel delta of -2 moves the toggle 20 up, 10 per unit.
        client.scrollScreen(214, 100, -2);
        assertEquals(top - 20, ally.m_252907_());
        client.click(214, 40);
        assertTrue(AegisConfig.ENABLE_ALLY_PROTECTION.get(), "a toggle scrolled above the area takes no click");
        // Dragging at x 385 from y 60 down to 229 scrolls further than the wheel did, and the
        // whitelist heading is then drawn.
        client.drag(385, 60, 385, 229);
        assertTrue(ally.m_252907_() < top - 20);
        assertNotNull(Screens.text(client.render(), "Entity Whitelist:"));
    }
}
