/*
 * Drives the profile editor through the client. Before each method the window is set to 854 by
 * 480, the local player's cached profile is replaced with a new TargetProfile, and a settings
 * screen opened over a fresh hub has its Edit Target Profile button clicked to open the editor.
 * Edits stay in the editor until a button sends, reloads or applies them, and the tests read the
 * results from rendered text, chat, the client cache, AegisProfileStore and AegisConfig. The world
 * is launched once, and the server-side store is not reset between methods.
 */
package uk.sytezo.unbound.aegis_accord.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;
import uk.sytezo.unbound.aegis_accord.AegisWorld;
import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.client.screens.AegisAccordSettingsScreen;
import uk.sytezo.unbound.aegis_accord.client.screens.AegisProfileEditorScreen;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.data.AegisProfileStore;
import uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen;

class ProfileEditorTest {
    @TempDir
    static Path gameDir;
    private static Client client;
    private static LocalPlayer player;
    private AegisAccordSettingsScreen settings;
    private AegisProfileEditorScreen editor;

    @BeforeAll
    static void launch() throws Exception {
        AegisWorld world = new AegisWorld(gameDir);
        client = world.launcher.client();
        player = world.localPlayer;
    }

    @BeforeEach
    void openEditor() {
        client.minecraft().resizeDisplay(854, 480);
        ClientProfileCache.setProfile(player.m_20148_(), new TargetProfile());
        settings = new AegisAccordSettingsScreen(new PantheonHubScreen());
        client.minecraft().m_91152_(settings);
        client.click(Screens.button(settings, "Edit Target Profile"));
        // The click opens the editor at once, so the current screen is cast to it; any other
        // screen fails here with a cast error.
        editor = (AegisProfileEditorScreen) client.minecraft().f_91080_;
    }

    private List<String> shown(String prefix) {
        // Keeps the drawn lines that start with the prefix and strips it: "- " marks category rows
        // and the bullet marks whitelist rows.
        return client.render().shownText().stream().filter(t -> t.startsWith(prefix)).map(t -> t.substring(prefix.length())).toList();
    }

    private void enter(String text) {
        client.click(Screens.widget(editor, EditBox.class));
        client.type(text);
        // 257 is the key code SettingsScreenTest names ENTER; it submits what was typed.
        client.pressKey(257);
    }

    private String lastChat() {
        List<Component> messages = player.getMessages();
        // The newest message is the last in the list, which must not be empty.
        return messages.get(messages.size() - 1).getString();
    }

    @Test
    void orderRotatesAndOnlyRegisteredIdsAreAddedThenSaved() {
        // One click rotates the default order left by one: HOSTILE, BOSS, MODDED, PASSIVE becomes
        // BOSS, MODDED, PASSIVE, HOSTILE.
        client.click(Screens.button(editor, "Category Order"));
        assertEquals(List.of("BOSS", "MODDED", "PASSIVE", "HOSTILE"), shown("- "));

        enter("minecraft:wolf");
        // An id of an unregistered type is not listed and stays in the box, while minecraft:wolf
        // was accepted and listed.
        enter("nosuchmod:thing");
        assertEquals("nosuchmod:thing", Screens.widget(editor, EditBox.class).m_94155_());
        assertEquals(List.of("minecraft:wolf"), shown("\u2022 "));

        // Save sends both the rotated order and the whitelist, and the store afterwards matches
        // what the editor showed.
        client.click(Screens.button(editor, "Save Profile"));
        assertEquals("Profile saved to server", lastChat());
        TargetProfile stored = AegisProfileStore.getProfile(player.m_20148_());
        assertEquals(List.of(Category.BOSS, Category.MODDED, Category.PASSIVE, Category.HOSTILE), stored.getCategoryOrder());
        assertEquals(List.of("minecraft:wolf"), stored.getEntityWhitelist());
    }

    @Test
    void entriesAreRemovedBySelectionTypedIdAndBackspace() {
        // One line with commas adds three ids in order; a click just inside a row's drawn text
        // selects that row for Remove.
        enter("minecraft:zombie, minecraft:cow, minecraft:arrow");
        GuiGraphics.Text cow = Screens.text(client.render(), "\u2022 minecraft:cow");
        client.click(cow.x() + 5, cow.y() + 5);
        client.click(Screens.button(editor, "Remove"));
        assertEquals(List.of("minecraft:zombie", "minecraft:arrow"), shown("\u2022 "));

        // With nothing selected, Remove takes the id typed in the box, with no Enter pressed.
        client.click(Screens.widget(editor, EditBox.class));
        client.type("minecraft:arrow");
        client.click(Screens.button(editor, "Remove"));
        assertEquals(List.of("minecraft:zombie"), shown("\u2022 "));

        GuiGraphics.Text zombie = Screens.text(client.render(), "\u2022 minecraft:zombie");
        client.click(zombie.x() + 5, zombie.y() + 5);
        // 259 is the key code SettingsScreenTest names BACKSPACE; with a row selected it removes
        // that row.
        client.pressKey(259);
        assertEquals(List.of(), shown("\u2022 "));
    }

    @Test
    void saveTakesTheClickOverRowsAndButtonsClippedBelowTheArea() {
        // At 300 high the list area is shorter, so Reload Profile and later rows lie clipped
        // beneath Save; a render runs before each click so the click meets the layout drawn at
        // this height.
        client.minecraft().resizeDisplay(854, 300);
        enter("minecraft:cow");
        client.render();
        client.click(Screens.button(editor, "Save Profile"));
        assertEquals(List.of("minecraft:cow"), AegisProfileStore.getProfile(player.m_20148_()).getEntityWhitelist(),
                "Reload Profile lies clipped under Save");
        enter("minecraft:zombie, minecraft:arrow, minecraft:wolf");
        client.render();
        client.click(Screens.button(editor, "Save Profile"));
        // One earlier entry plus three new ones makes 4; had the click gone to the clipped fourth
        // row, Save would not have run and the store would still hold only the cow.
        assertEquals(4, AegisProfileStore.getProfile(player.m_20148_()).getEntityWhitelist().size(), "the fourth row lies clipped under Save");
    }

    @Test
    void reloadApplyOpenFileAndBack() {
        // The cache radius is set to 33 before Reload, and Apply afterwards writes that 33 to the
        // config.
        ClientProfileCache.getProfile(player.m_20148_()).setProtectionRadius(33);
        client.click(Screens.button(editor, "Reload Profile"));
        assertEquals("Profile reloaded from server", lastChat());
        client.click(Screens.button(editor, "Category Order"));
        // The order click changes only the editor's copy; the cache keeps the default order.
        assertEquals(new TargetProfile().getCategoryOrder(), ClientProfileCache.getProfile(player.m_20148_()).getCategoryOrder(),
                "unsaved edits stay out of the cache");
        client.click(Screens.button(editor, "Apply Profile"));
        assertEquals("Profile settings applied to game config", lastChat());
        assertEquals(33, AegisConfig.PROTECTION_RADIUS.get());

        client.click(Screens.button(editor, "Open Profile File"));
        // The reported path ends with the absolute saves/world/data directory under this class's
        // game directory.
        assertTrue(lastChat().endsWith(gameDir.resolve("saves/world/data").toAbsolutePath().toString()), lastChat());

        client.click(Screens.button(editor, "Back"));
        // Back returns to the very settings instance the editor was opened from.
        assertSame(settings, client.minecraft().f_91080_);
    }
}
