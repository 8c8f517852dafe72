/*
 * Builds a scrollable settings panel that edits AegisConfig values and the player's TargetProfile
 * entity whitelist, and sends each change to ClientProfileCache and to the server through
 * C2S_UpdateProfile. Setup first computes a centred column from the screen's aspect ratio. It then
 * copies non-null profile values into the config, creates the toggles, slider and whitelist
 * controls, and loads the whitelist. On every frame and scroll, updateWidgetPositions moves the
 * widgets up by scrollOffset, while render and the click handler recompute the same fixed offsets
 * (a 200 px config block, a 30 px gap and 12 px per entry) to draw and hit-test the whitelist
 * rows. calculateMaxScroll adds up those same heights, so all four must stay in step.
 */
package uk.sytezo.unbound.aegis_accord.client.screens;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import uk.sytezo.unbound.aegis_accord.ally.AllyDetection;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.client.ClientProfileCache;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.net.C2S_UpdateProfile;

/**
 * Main settings screen for Aegis Accord mod.
 */
public class AegisAccordSettingsScreen extends Screen {
    /**
     * Screen that the back button and ESC return to; when it is null, ESC falls through to the
     * base close handling.
     */
    private final Screen parentScreen;
    
    // Responsive layout constants
    private static final int PADDING = 10;
    private static final int TITLE_HEIGHT = 30;
    private static final int BACK_BUTTON_HEIGHT = 20;
    private static final int SCROLLBAR_WIDTH = 8;
    
    // Layout calculations
    private int contentX, contentY, contentWidth, contentHeight;
    /**
     * Always equal to contentY and contentHeight; everything that scrolls is clipped to this
     * rectangle and hit-tested against it.
     */
    private int scrollAreaY, scrollAreaHeight;
    
    // Aspect ratio detection
    private enum AspectRatio {
        ULTRAWIDE,    // > 2.0
        WIDE,         // > 1.6
        STANDARD,     // > 1.3
        TALL          // <= 1.3
    }
    
    /**
     * Checks width over height against the thresholds from the top, so the first match wins; for
     * example, 427x240 gives about 1.78, which is above 1.6 but not above 2.0, so the result is
     * WIDE.
     */
    private AspectRatio detectAspectRatio(int width, int height) {
        double ratio = (double) width / height;
        if (ratio > 2.0) return AspectRatio.ULTRAWIDE;
        if (ratio > 1.6) return AspectRatio.WIDE;
        if (ratio > 1.3) return AspectRatio.STANDARD;
        return AspectRatio.TALL;
    }
    
    // Scroll state
    private int scrollOffset = 0;
    /**
     * Largest allowed scrollOffset, recomputed by calculateMaxScroll whenever the entry count or
     * layout changes; every handler that moves scrollOffset clamps it to 0..maxScroll.
     */
    private int maxScroll = 0;
    
    // Configuration section widgets
    private final List<Renderable> configWidgets = new ArrayList<>();
    /**
     * These fields and radiusSlider are all created together in initConfigWidgets, and
     * updateWidgetPositions relies on that by null-checking only allyProtectionToggle.
     */
    private Button allyProtectionToggle;
    private Button friendlyFireToggle;
    private Button teamModsToggle;
    private Button retargetToggle;
    private Button enableWhitelistToggle;
    private Button enableCategoryToggle;
    private Button editProfileButton;
    private AbstractSliderButton radiusSlider;
    
    // Whitelist section widgets
    private EditBox whitelistInput;
    private Button addWhitelistButton;
    private Button removeWhitelistButton;
    /**
     * Working copy of the profile's entity whitelist; its order decides the row each entry is
     * drawn in and the index that selectedEntryIndex refers to.
     */
    private final List<String> whitelistEntries = new ArrayList<>();
    /**
     * Index of the highlighted row, or null for none; both remove paths check it against the list
     * size before using it.
     */
    private Integer selectedEntryIndex = null;
    
    // Back button
    private Button backButton;
    
    public AegisAccordSettingsScreen(Screen parent) {
        super(Component.m_237113_("Aegis Accord"));
        this.parentScreen = parent;
    }
    
    /**
     * Rebuilds the whole screen; the layout is computed first because every widget below is placed
     * from contentX, contentWidth and scrollAreaY, and the final updateWidgetPositions call
     * reapplies the current scrollOffset to the new widgets.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        // Calculate responsive layout
        calculateLayout();
        
        // Back button (fixed position, always visible)
        backButton = Button.m_253074_(Component.m_237113_("← Back"), button -> {
            // The click does nothing while f_96541_ is null, since both navigation paths below go
            // through it.
            if (f_96541_ == null) return;
            
            if (parentScreen != null) {
                try {
                    // The hub class is looked up by name at run time, so a missing class, a
                    // missing navigateToHub method or a failure inside it all end in the empty
                    // catch and leave only the plain switch below.
                    Class<?> hubScreenClass = Class.forName("uk.sytezo.unbound.pantheonapi.client.screens.PantheonHubScreen");
                    if (hubScreenClass.isInstance(parentScreen)) {
                        // Use navigateToHub if available
                        Method navigateToHubMethod = hubScreenClass.getDeclaredMethod("navigateToHub");
                        navigateToHubMethod.setAccessible(true);
                        // navigateToHub runs only when the parent is that hub type, and it runs
                        // before the screen switch below, which happens in every case.
                        navigateToHubMethod.invoke(parentScreen);
                    }
                } catch (Exception e) {
                    // Hub navigation not available, fall back to normal parent navigation
                }
            }
            
            f_96541_.m_91152_(parentScreen);
        }).m_252987_(PADDING, PADDING, 80, BACK_BUTTON_HEIGHT).m_253136_();
        this.m_142416_(backButton);
        
        // Load current configuration, so the widgets below are labelled from it
        loadConfigFromProfile();
        
        // Initialize configuration widgets
        initConfigWidgets();
        
        // Initialize whitelist section
        initWhitelistSection();
        
        // Runs after calculateLayout so that the scroll range it recomputes uses the current
        // scroll area height.
        loadWhitelist();
        
        // Position all widgets
        updateWidgetPositions();
    }
    
    /**
     * Picks a target width for the aspect ratio, caps it at the screen width minus 10 px on each
     * side, and centres it. Example at 427x240: WIDE, 0.4 * 427 = 170 is raised to the 350 floor,
     * min(350, 407) = 350, contentX = (427 - 350) / 2 = 38 and contentHeight = 240 - 50 - 10 =
     * 180.
     */
    private void calculateLayout() {
        AspectRatio aspectRatio = detectAspectRatio(f_96543_, f_96544_);
        
        // Responsive content width based on screen size
        int desiredWidth;
        switch (aspectRatio) {
            case ULTRAWIDE:
                desiredWidth = 400;
                break;
            case WIDE:
                desiredWidth = Math.max(350, Math.min(450, (int)(f_96543_ * 0.4)));
                break;
            case STANDARD:
                desiredWidth = Math.max(300, Math.min(400, (int)(f_96543_ * 0.5)));
                break;
            case TALL:
                desiredWidth = 280;
                break;
            default:
                desiredWidth = 350;
        }
        
        // On narrow screens this cap wins over the table above; for example, a width of 250 in
        // TALL gives min(280, 230) = 230.
        contentWidth = Math.min(desiredWidth, f_96543_ - PADDING * 2);
        contentX = (f_96543_ - contentWidth) / 2;
        contentY = 50;
        contentHeight = f_96544_ - contentY - PADDING;
        
        // Scroll area dimensions
        scrollAreaY = contentY;
        scrollAreaHeight = contentHeight;
    }
    
    /**
     * Creates the eight config controls stacked 25 px apart from scrollAreaY, in the same order
     * and spacing that updateWidgetPositions later reapplies. Each toggle reads the current config
     * value, flips it, writes and saves it, then relabels itself from the new value instead of
     * reading the config again.
     */
    private void initConfigWidgets() {
        // Cleared because setup can run more than once on the same screen, and the list would
        // otherwise keep widgets from the earlier build.
        configWidgets.clear();
        
        int buttonWidth = contentWidth - PADDING * 2;
        int buttonHeight = 20;
        int spacing = 25;
        int startY = scrollAreaY;
        
        // Ally Protection toggle
        allyProtectionToggle = Button.m_253074_(
            Component.m_237113_("Ally Protection: " + (AegisConfig.ENABLE_ALLY_PROTECTION.get() ? "Enabled" : "Disabled")),
            button -> {
                // Ally protection is kept only in AegisConfig; saveConfigToProfile has no field
                // for it, so this toggle sends nothing to the server.
                boolean newValue = !AegisConfig.ENABLE_ALLY_PROTECTION.get();
                AegisConfig.ENABLE_ALLY_PROTECTION.set(newValue);
                AegisConfig.saveServer();
                button.m_93666_(Component.m_237113_("Ally Protection: " + (newValue ? "Enabled" : "Disabled")));
            }
        ).m_252987_(contentX + PADDING, startY, buttonWidth, buttonHeight).m_253136_();
        configWidgets.add(allyProtectionToggle);
        this.m_142416_(allyProtectionToggle);
        startY += spacing;
        
        // Protection Radius slider
        int currentRadius = AegisConfig.PROTECTION_RADIUS.get();
        // The slider position is a fraction from 0 to 1 mapped linearly onto 1..50 blocks; a
        // radius of 10 starts it at (10 - 1) / 49, about 0.184.
        radiusSlider = new AbstractSliderButton(
            contentX + PADDING, startY, buttonWidth, buttonHeight,
            Component.m_237113_("Protection Radius: " + currentRadius + " blocks"),
            (double)(currentRadius - 1) / (50 - 1)
        ) {
            @Override
            protected void m_5695_() {
                // Truncation gives each block value a 1/49 band of the track: 0.5 gives (int)(0.5
                // * 49 + 1) = (int)25.5 = 25, 0.99 gives 49, and only exactly 1.0 reaches 50.
                int value = (int)(this.f_93577_ * (50 - 1) + 1);
                this.m_93666_(Component.m_237113_("Protection Radius: " + value + " blocks"));
            }
            
            @Override
            protected void m_5697_() {
                // Uses the same mapping as the label, so the stored radius matches the number
                // shown; saveConfigToProfile then sends it along with the other profile fields.
                int value = (int)(this.f_93577_ * (50 - 1) + 1);
                AegisConfig.PROTECTION_RADIUS.set(value);
                AegisConfig.saveServer();
                saveConfigToProfile();
            }
        };
        configWidgets.add(radiusSlider);
        this.m_142416_(radiusSlider);
        startY += spacing;
        
        // Prevent Friendly Fire toggle
        friendlyFireToggle = Button.m_253074_(
            Component.m_237113_("Prevent Friendly Fire: " + (AegisConfig.PREVENT_FRIENDLY_FIRE.get() ? "Yes" : "No")),
            button -> {
                boolean newValue = !AegisConfig.PREVENT_FRIENDLY_FIRE.get();
                AegisConfig.PREVENT_FRIENDLY_FIRE.set(newValue);
                AegisConfig.saveServer();
                // Called after the config write so the profile copies the new value and not the
                // old one.
                saveConfigToProfile();
                button.m_93666_(Component.m_237113_("Prevent Friendly Fire: " + (newValue ? "Yes" : "No")));
            }
        ).m_252987_(contentX + PADDING, startY, buttonWidth, buttonHeight).m_253136_();
        configWidgets.add(friendlyFireToggle);
        this.m_142416_(friendlyFireToggle);
        startY += spacing;
        
        // Use Team Mods toggle
        teamModsToggle = Button.m_253074_(
            Component.m_237113_("Use Team Mods (FTB Teams, etc.): " + (AegisConfig.USE_TEAM_MODS.get() ? "Yes" : "No")),
            button -> {
                boolean newValue = !AegisConfig.USE_TEAM_MODS.get();
                AegisConfig.USE_TEAM_MODS.set(newValue);
                AegisConfig.saveServer();
                saveConfigToProfile();
                button.m_93666_(Component.m_237113_("Use Team Mods (FTB Teams, etc.): " + (newValue ? "Yes" : "No")));
            }
        ).m_252987_(contentX + PADDING, startY, buttonWidth, buttonHeight).m_253136_();
        configWidgets.add(teamModsToggle);
        this.m_142416_(teamModsToggle);
        startY += spacing;
        
        // Retarget on Block toggle
        retargetToggle = Button.m_253074_(
            Component.m_237113_("Retarget on Block: " + (AegisConfig.RETARGET_ON_BLOCK.get() ? "Yes" : "No")),
            button -> {
                boolean newValue = !AegisConfig.RETARGET_ON_BLOCK.get();
                AegisConfig.RETARGET_ON_BLOCK.set(newValue);
                AegisConfig.saveServer();
                saveConfigToProfile();
                button.m_93666_(Component.m_237113_("Retarget on Block: " + (newValue ? "Yes" : "No")));
            }
        ).m_252987_(contentX + PADDING, startY, buttonWidth, buttonHeight).m_253136_();
        configWidgets.add(retargetToggle);
        this.m_142416_(retargetToggle);
        startY += spacing;
        
        // Enable Whitelist toggle
        enableWhitelistToggle = Button.m_253074_(
            Component.m_237113_("Enable Whitelist: " + (AegisConfig.ENABLE_WHITELIST.get() ? "Yes" : "No")),
            button -> {
                boolean newValue = !AegisConfig.ENABLE_WHITELIST.get();
                AegisConfig.ENABLE_WHITELIST.set(newValue);
                AegisConfig.saveServer();
                saveConfigToProfile();
                button.m_93666_(Component.m_237113_("Enable Whitelist: " + (newValue ? "Yes" : "No")));
            }
        ).m_252987_(contentX + PADDING, startY, buttonWidth, buttonHeight).m_253136_();
        configWidgets.add(enableWhitelistToggle);
        this.m_142416_(enableWhitelistToggle);
        startY += spacing;
        
        // Enable Category Profiles toggle
        enableCategoryToggle = Button.m_253074_(
            Component.m_237113_("Enable Category Profiles: " + (AegisConfig.ENABLE_CATEGORY_PROFILES.get() ? "Yes" : "No")),
            button -> {
                boolean newValue = !AegisConfig.ENABLE_CATEGORY_PROFILES.get();
                AegisConfig.ENABLE_CATEGORY_PROFILES.set(newValue);
                AegisConfig.saveServer();
                saveConfigToProfile();
                button.m_93666_(Component.m_237113_("Enable Category Profiles: " + (newValue ? "Yes" : "No")));
            }
        ).m_252987_(contentX + PADDING, startY, buttonWidth, buttonHeight).m_253136_();
        configWidgets.add(enableCategoryToggle);
        this.m_142416_(enableCategoryToggle);
        startY += spacing;
        
        // Edit Target Profile button
        editProfileButton = Button.m_253074_(
            Component.m_237113_("Edit Target Profile"),
            button -> {
                if (f_96541_ != null) {
                    // The editor receives this screen as its parent.
                    f_96541_.m_91152_(new AegisProfileEditorScreen(this));
                }
            }
        ).m_252987_(contentX + PADDING, startY, buttonWidth, buttonHeight).m_253136_();
        configWidgets.add(editProfileButton);
        this.m_142416_(editProfileButton);
    }
    
    /**
     * Places the whitelist controls 230 px below scrollAreaY (eight 25 px rows plus 30 px),
     * matching the offsets used by render, the click handler and updateWidgetPositions. Add sits
     * at the left, Remove 105 px to its right, and the full-width input 25 px below them.
     */
    private void initWhitelistSection() {
        // Add/Remove buttons share a row, with the entry input below them
        int spacing = 25;
        // Calculate where whitelist section starts based on config section height
        int configSectionHeight = spacing * 8;
        int whitelistStartY = scrollAreaY + configSectionHeight + 30; // Add spacing after config section
        int inputHeight = 20;
        int buttonHeight = 20;
        int buttonWidth = 100; // Smaller buttons
        
        // Add and Remove buttons on same line
        addWhitelistButton = Button.m_253074_(Component.m_237113_("Add"), button -> {
            addWhitelistEntries();
        }).m_252987_(contentX + PADDING, whitelistStartY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(addWhitelistButton);
        
        removeWhitelistButton = Button.m_253074_(Component.m_237113_("Remove"), button -> {
            // Remove selected entry or entries from input field
            boolean removed = false;
            
            // If an entry is selected, remove it
            if (selectedEntryIndex != null && selectedEntryIndex >= 0 && selectedEntryIndex < whitelistEntries.size()) {
                whitelistEntries.remove((int)selectedEntryIndex);
                selectedEntryIndex = null;
                removed = true;
            } else {
                // Otherwise, try to remove entries from input field
                String input = whitelistInput.m_94155_().trim();
                if (!input.isEmpty()) {
                    String[] entries = input.split("[,\n]");
                    for (String entry : entries) {
                        entry = entry.trim();
                        if (!entry.isEmpty() && whitelistEntries.contains(entry)) {
                            // remove(Object) drops only the first string equal to the name.
                            whitelistEntries.remove(entry);
                            removed = true;
                        }
                    }
                }
            }
            
            // When no name matched, nothing is saved or cleared, so the unmatched text stays in
            // the input.
            if (removed) {
                saveWhitelist();
                whitelistInput.m_94144_("");
                calculateMaxScroll();
            }
        }).m_252987_(contentX + PADDING + buttonWidth + 5, whitelistStartY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(removeWhitelistButton);
        
        // Single line entry input right below buttons
        int inputY = whitelistStartY + buttonHeight + 5;
        // Enter typed inside the box adds its text, and returning true stops the box from handling
        // that key itself.
        whitelistInput = new EditBox(f_96547_, contentX + PADDING, inputY, contentWidth - PADDING * 2, inputHeight, Component.m_237113_("Entity ID")) {
            @Override
            public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
                // Handle Enter to add entry
                if (keyCode == 257) { // Enter
                    addWhitelistEntries();
                    return true;
                }
                return super.m_7933_(keyCode, scanCode, modifiers);
            }
        };
        whitelistInput.m_94199_(256);
        whitelistInput.m_257771_(Component.m_237113_("Enter entity ID (e.g., minecraft:zombie)"));
        this.m_142416_(whitelistInput);
        
        // Recomputed here because the layout may have changed the scroll area height since the
        // last calculation.
        calculateMaxScroll();
    }
    
    /**
     * Adds the heights of the stacked sections, mirroring the offsets render uses. Example with no
     * entries and no FTB Teams: 200 + 30 + (20 + 5 + 20 + 10 + 0 + 20) = 305; with a 180 px area,
     * maxScroll = 125. Each entry adds 12 px and the FTB Teams line adds 20 px.
     */
    private void calculateMaxScroll() {
        // Calculate total content height
        // Config section height: 8 widgets * spacing
        int spacing = 25;
        int configSectionHeight = spacing * 8;
        
        // Whitelist section: buttons + inputs + entries list
        int whitelistButtonHeight = 20;
        int buttonToInputSpacing = 5;
        int whitelistInputHeight = 20;
        int whitelistSpacing = 10;
        int whitelistEntriesHeight = whitelistEntries.size() * 12;
        int whitelistSectionHeight = whitelistButtonHeight + buttonToInputSpacing + whitelistInputHeight + whitelistSpacing + whitelistEntriesHeight + 20; // +20 for label
        
        // Separator line height
        int separatorHeight = 30;
        
        // FTB Teams status height (if visible)
        int statusHeight = AllyDetection.isFTBTeamsAvailable() ? 20 : 0;
        
        int totalContentHeight = configSectionHeight + separatorHeight + whitelistSectionHeight + statusHeight;
        // This is clamped at 0, so content shorter than the area cannot scroll, and no scrollbar
        // is drawn or hit-tested. The offset is kept within the new range.
        maxScroll = Math.max(0, totalContentHeight - scrollAreaHeight);
        scrollOffset = Math.min(scrollOffset, maxScroll);
    }
    
    /**
     * Looks up the cached profile keyed by f_91074_.m_20148_(). It returns an uncached empty
     * profile when there is no f_91074_, and otherwise creates and caches an empty profile on
     * first use, so callers never get null and later edits land on the cached object.
     */
    private TargetProfile getPlayerProfile() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return new TargetProfile();
        }
        TargetProfile profile = ClientProfileCache.getProfile(f_96541_.f_91074_.m_20148_());
        if (profile == null) {
            profile = new TargetProfile();
            ClientProfileCache.setProfile(f_96541_.f_91074_.m_20148_(), profile);
        }
        return profile;
    }
    
    /**
     * Copies each non-null profile value into AegisConfig, so a null field keeps what the config
     * already holds; unlike the toggles, it writes without calling saveServer.
     */
    private void loadConfigFromProfile() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }
        
        TargetProfile profile = getPlayerProfile();
        
        // Load values from profile, fall back to config defaults
        if (profile.getProtectionRadius() != null) {
            AegisConfig.PROTECTION_RADIUS.set(profile.getProtectionRadius());
        }
        if (profile.getPreventFriendlyFire() != null) {
            AegisConfig.PREVENT_FRIENDLY_FIRE.set(profile.getPreventFriendlyFire());
        }
        if (profile.getUseTeamMods() != null) {
            AegisConfig.USE_TEAM_MODS.set(profile.getUseTeamMods());
        }
        if (profile.getEnableWhitelist() != null) {
            AegisConfig.ENABLE_WHITELIST.set(profile.getEnableWhitelist());
        }
        if (profile.getEnableCategoryProfiles() != null) {
            AegisConfig.ENABLE_CATEGORY_PROFILES.set(profile.getEnableCategoryProfiles());
        }
        if (profile.getRetargetOnBlock() != null) {
            AegisConfig.RETARGET_ON_BLOCK.set(profile.getRetargetOnBlock());
        }
    }
    
    /**
     * Replaces the list with the profile's entries and resizes the scroll range; without f_91074_
     * it returns early and the list keeps its earlier contents.
     */
    private void loadWhitelist() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }
        
        TargetProfile profile = getPlayerProfile();
        whitelistEntries.clear();
        whitelistEntries.addAll(profile.getEntityWhitelist());
        calculateMaxScroll();
    }
    
    /**
     * Writes all six profile-backed settings from the config together, stores the profile in the
     * cache again and sends the whole profile, so changing one setting resends every field.
     */
    private void saveConfigToProfile() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }
        
        TargetProfile profile = getPlayerProfile();
        profile.setProtectionRadius(AegisConfig.PROTECTION_RADIUS.get());
        profile.setPreventFriendlyFire(AegisConfig.PREVENT_FRIENDLY_FIRE.get());
        profile.setUseTeamMods(AegisConfig.USE_TEAM_MODS.get());
        profile.setEnableWhitelist(AegisConfig.ENABLE_WHITELIST.get());
        profile.setEnableCategoryProfiles(AegisConfig.ENABLE_CATEGORY_PROFILES.get());
        profile.setRetargetOnBlock(AegisConfig.RETARGET_ON_BLOCK.get());
        
        ClientProfileCache.setProfile(f_96541_.f_91074_.m_20148_(), profile);
        C2S_UpdateProfile.send(profile);
    }
    
    /**
     * Splits on commas or newlines and appends each trimmed, non-empty name that is not already
     * listed. Example: "minecraft:zombie, minecraft:husk,minecraft:zombie" on an empty list adds
     * two entries. When nothing new was added, nothing is saved and the text stays in the box.
     */
    private void addWhitelistEntries() {
        String input = whitelistInput.m_94155_().trim();
        if (input.isEmpty()) {
            return;
        }
        
        // Split by commas or newlines
        String[] entries = input.split("[,\n]");
        boolean added = false;
        
        for (String entry : entries) {
            entry = entry.trim();
            if (!entry.isEmpty() && !whitelistEntries.contains(entry)) {
                whitelistEntries.add(entry);
                added = true;
            }
        }
        
        if (added) {
            saveWhitelist();
            whitelistInput.m_94144_("");
            selectedEntryIndex = null;
            calculateMaxScroll();
        }
    }
    
    /**
     * Passes whitelistEntries itself to setEntityWhitelist, then caches and sends the profile; the
     * config fields are not touched.
     */
    private void saveWhitelist() {
        if (f_96541_ == null || f_96541_.f_91074_ == null) {
            return;
        }
        
        TargetProfile profile = getPlayerProfile();
        profile.setEntityWhitelist(whitelistEntries);
        ClientProfileCache.setProfile(f_96541_.f_91074_.m_20148_(), profile);
        C2S_UpdateProfile.send(profile);
    }
    
    /**
     * Draws from back to front: background, title and the dimmed content panel, then everything
     * that scrolls inside the clip rectangle, then the back button and scrollbar on top. Widget
     * positions are refreshed first on every frame, so both drawing and later clicks use the
     * current scrollOffset.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        
        // Title
        guiGraphics.m_280653_(f_96547_, this.f_96539_, f_96543_ / 2, PADDING, 0xFFFFFF);
        
        // Render scrollable content area
        guiGraphics.m_280509_(contentX, scrollAreaY, contentX + contentWidth, scrollAreaY + scrollAreaHeight, 0x80000000);
        
        // Update widget positions with scroll offset
        updateWidgetPositions();
        
        // Set scissor for clipping content
        guiGraphics.m_280588_(contentX, scrollAreaY, contentX + contentWidth, scrollAreaY + scrollAreaHeight);
        
        // Calculate whitelist section position
        int configSectionHeight = 200; // 8 widgets * 25px
        // The separator sits 10 px below the config block and the label 15 px above the Add row;
        // both move with scrollOffset like the widgets do.
        int separatorY = (scrollAreaY - scrollOffset) + configSectionHeight + 10;
        guiGraphics.m_280509_(contentX + PADDING, separatorY, contentX + contentWidth - PADDING, separatorY + 1, 0x66FFFFFF);
        
        // Whitelist section label
        int whitelistStartY = (scrollAreaY - scrollOffset) + configSectionHeight + 30;
        guiGraphics.m_280614_(f_96547_, Component.m_237113_("Entity Whitelist:"), contentX + PADDING, whitelistStartY - 15, 0xFFFFFF, false);
        
        // Render whitelist entries with selection and highlighting
        // Entries are rendered below the Add/Remove buttons and entry input
        int entryY = whitelistStartY + 20 + 5 + 20 + 10; // buttons + spacing + inputs + spacing
        if (!whitelistEntries.isEmpty()) {
            for (int i = 0; i < whitelistEntries.size(); i++) {
                String entry = whitelistEntries.get(i);
                int entryYPos = entryY + (i * 12);
                boolean isSelected = selectedEntryIndex != null && selectedEntryIndex == i;
                int textColor = isSelected ? 0xFFFFFF : 0xCCCCCC;
                
                // Highlight selected entry
                if (isSelected) {
                    // The highlight runs from 1 px above the row's top to 11 px below it, covering
                    // the 12 px row pitch.
                    guiGraphics.m_280509_(contentX + PADDING - 2, entryYPos - 1, contentX + contentWidth - PADDING - 2, entryYPos + 11, 0x33FFFFFF);
                }
                
                guiGraphics.m_280614_(f_96547_, Component.m_237113_("• " + entry), contentX + PADDING, entryYPos, textColor, false);
            }
        }
        
        // FTB Teams status below the whitelist section
        if (AllyDetection.isFTBTeamsAvailable()) {
            int separatorHeight = 30;
            int whitelistButtonHeight = 20;
            int buttonToInputSpacing = 5;
            int whitelistInputHeight = 20;
            int whitelistSpacing = 10;
            int whitelistEntriesHeight = whitelistEntries.size() * 12;
            int whitelistSectionHeight = whitelistButtonHeight + buttonToInputSpacing + whitelistInputHeight + whitelistSpacing + whitelistEntriesHeight + 20;
            // This adds the same terms as the scroll-height sum, so the status line sits below the
            // entry list, in the 20 px the sum keeps for it.
            int statusY = (scrollAreaY - scrollOffset) + configSectionHeight + separatorHeight + whitelistSectionHeight;
            guiGraphics.m_280614_(f_96547_, Component.m_237113_("FTB Teams: Detected"), contentX + PADDING, statusY, 0x00FF00, false);
        }
        
        // Render widgets (positions already offset by scroll)
        for (Renderable widget : this.f_169369_) {
            if (widget != backButton && widget instanceof AbstractWidget) {
                widget.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
        
        guiGraphics.m_280618_();
        
        // Render back button (always visible)
        if (backButton != null) {
            backButton.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
        
        // Render scrollbar
        if (maxScroll > 0) {
            // The thumb shows the visible share of the content: with a 180 px area and maxScroll
            // 125, the total is 305, the track is 176, the thumb is 176 * 180 / 305 = 103 px, and
            // at full scroll it sits 176 - 103 = 73 px down. The maxScroll > 0 guard also keeps
            // the division below from dividing by zero.
            int scrollbarX = contentX + contentWidth - SCROLLBAR_WIDTH - 2;
            int scrollbarY = scrollAreaY + 2;
            int scrollbarHeight = scrollAreaHeight - 4;
            
            // Scrollbar background
            guiGraphics.m_280509_(scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH, scrollbarY + scrollbarHeight, 0x40000000);
            
            // Scrollbar thumb
            int totalContentHeight = maxScroll + scrollAreaHeight;
            int thumbHeight = Math.max(20, (int)((double)scrollbarHeight * scrollAreaHeight / totalContentHeight));
            int thumbY = scrollbarY + (int)((double)(scrollbarHeight - thumbHeight) * scrollOffset / maxScroll);
            guiGraphics.m_280509_(scrollbarX + 1, thumbY, scrollbarX + SCROLLBAR_WIDTH - 1, thumbY + thumbHeight, 0xFF888888);
        }
    }
    
    /**
     * Changes only y coordinates, and x positions set at creation stay fixed. Config rows go to
     * baseY + 25 * index in creation order, the Add and Remove row to baseY + 230 and the input to
     * baseY + 255, so a scrollOffset of 40 lifts everything by 40 px.
     */
    private void updateWidgetPositions() {
        int baseY = scrollAreaY - scrollOffset;
        int spacing = 25;
        int widgetIndex = 0;
        
        // Update config widgets positions
        if (allyProtectionToggle != null) {
            allyProtectionToggle.m_253211_(baseY + (spacing * widgetIndex++));
            radiusSlider.m_253211_(baseY + (spacing * widgetIndex++));
            friendlyFireToggle.m_253211_(baseY + (spacing * widgetIndex++));
            teamModsToggle.m_253211_(baseY + (spacing * widgetIndex++));
            retargetToggle.m_253211_(baseY + (spacing * widgetIndex++));
            enableWhitelistToggle.m_253211_(baseY + (spacing * widgetIndex++));
            enableCategoryToggle.m_253211_(baseY + (spacing * widgetIndex++));
            editProfileButton.m_253211_(baseY + (spacing * widgetIndex++));
        }
        
        // Update whitelist widgets positions
        if (addWhitelistButton != null && removeWhitelistButton != null) {
            int configSectionHeight = spacing * 8;
            int whitelistStartY = baseY + configSectionHeight + 30;
            int buttonHeight = 20;
            int buttonToInputSpacing = 5;
            
            // Update Add and Remove buttons
            addWhitelistButton.m_253211_(whitelistStartY);
            removeWhitelistButton.m_253211_(whitelistStartY);
            
            // Update input field below buttons
            if (whitelistInput != null) {
                int inputY = whitelistStartY + buttonHeight + buttonToInputSpacing;
                whitelistInput.m_253211_(inputY);
            }
        }
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Scrolls only while the pointer is over the content panel. Each wheel unit moves 10 px,
        // and a positive delta lowers the offset: an offset of 30 with delta 1 becomes 20, then
        // the result is clamped to 0..maxScroll and truncated to int.
        if (mouseX >= contentX && mouseX <= contentX + contentWidth &&
            mouseY >= scrollAreaY && mouseY <= scrollAreaY + scrollAreaHeight) {
            scrollOffset = (int)Math.max(0, Math.min(maxScroll, scrollOffset - delta * 10));
            updateWidgetPositions();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
    
    /**
     * Handles, in order, a jump on the scrollbar, toggling a whitelist row's selection, clearing
     * the selection on a left click away from every widget, and then sends the click either to
     * backButton alone, outside the panel's vertical span, or to the normal widget dispatch.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Content scrolled out of the area is clipped from view, so it takes no clicks there
        boolean inScrollArea = mouseY >= scrollAreaY && mouseY <= scrollAreaY + scrollAreaHeight;
        
        // Check scrollbar click
        if (button == 0 && maxScroll > 0) {
            int scrollbarX = contentX + contentWidth - SCROLLBAR_WIDTH - 2;
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                mouseY >= scrollAreaY && mouseY <= scrollAreaY + scrollAreaHeight) {
                int scrollbarHeight = scrollAreaHeight - 4;
                // Maps the click's position along the track, which is the area minus 2 px at each
                // end, onto the offset: a click 90 px below scrollAreaY with a 176 px track and
                // maxScroll 125 gives 88 / 176 = 0.5, so the offset becomes 62.
                double scrollRatio = (mouseY - scrollAreaY - 2) / scrollbarHeight;
                scrollOffset = (int)(scrollRatio * maxScroll);
                scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
                updateWidgetPositions();
                return true;
            }
        }
        
        // Check whitelist entry clicks (for selection)
        if (button == 0 && !whitelistEntries.isEmpty() && inScrollArea) {
            int configSectionHeight = 200;
            int whitelistStartY = (scrollAreaY - scrollOffset) + configSectionHeight + 30;
            int entryY = whitelistStartY + 20 + 5 + 20 + 10; // buttons + spacing + inputs + spacing
            
            if (mouseX >= contentX + PADDING && mouseX <= contentX + contentWidth - PADDING) {
                for (int i = 0; i < whitelistEntries.size(); i++) {
                    int entryYPos = entryY + (i * 12);
                    // Both bounds are inclusive, so a y exactly on the line between two rows
                    // selects the upper one, the first match in the loop.
                    if (mouseY >= entryYPos && mouseY <= entryYPos + 12) {
                        if (selectedEntryIndex != null && selectedEntryIndex == i) {
                            selectedEntryIndex = null; // Deselect if clicking same entry
                        } else {
                            selectedEntryIndex = i;
                        }
                        if (whitelistInput != null) {
                            // Passing false to m_93692_ lets Backspace delete the selected row,
                            // since the key handler deletes only when m_93696_ reports the input
                            // as not focused.
                            whitelistInput.m_93692_(false);
                        }
                        return true;
                    }
                }
            }
        }
        
        // Check if click is on any widget
        boolean clickedOnWidget = false;
        for (Renderable widget : this.f_169369_) {
            if (widget instanceof AbstractWidget abstractWidget) {
                // This bounds test also includes widgets scrolled out of the panel, so a click
                // where such a widget lies still counts as a widget click and keeps the selection.
                if (mouseX >= abstractWidget.m_252754_() && mouseX <= abstractWidget.m_252754_() + abstractWidget.m_5711_() &&
                    mouseY >= abstractWidget.m_252907_() && mouseY <= abstractWidget.m_252907_() + abstractWidget.m_93694_()) {
                    clickedOnWidget = true;
                    break;
                }
            }
        }
        
        // Deselect if clicking elsewhere (not on a widget)
        if (button == 0 && selectedEntryIndex != null && !clickedOnWidget) {
            selectedEntryIndex = null;
        }
        
        // Outside the scroll area only the back button is shown
        if (!inScrollArea) {
            return backButton.m_6375_(mouseX, mouseY, button);
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    /**
     * Enter adds entries only while the input has focus. Backspace removes the selected row, saves
     * it and shrinks the scroll range, but only while the input is not focused, so normal text
     * editing keeps working.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Handle Enter key for whitelist input
        if (keyCode == 257 && whitelistInput != null && whitelistInput.m_93696_()) { // Enter
            addWhitelistEntries();
            return true;
        }
        
        // Handle Backspace key for selected whitelist entry
        if (keyCode == 259 && selectedEntryIndex != null && selectedEntryIndex >= 0 && selectedEntryIndex < whitelistEntries.size()) {
            // Only delete if input isn't focused
            if (whitelistInput == null || !whitelistInput.m_93696_()) {
                whitelistEntries.remove((int)selectedEntryIndex);
                selectedEntryIndex = null;
                saveWhitelist();
                calculateMaxScroll();
                return true;
            }
        }
        
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    /**
     * Uses the same track-to-offset mapping as a scrollbar click, so a drag inside the bar's
     * column follows the pointer; once the pointer leaves that column, drags go to the base
     * handling.
     */
    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (maxScroll > 0 && button == 0) {
            int scrollbarX = contentX + contentWidth - SCROLLBAR_WIDTH - 2;
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + SCROLLBAR_WIDTH &&
                mouseY >= scrollAreaY && mouseY <= scrollAreaY + scrollAreaHeight) {
                int scrollbarHeight = scrollAreaHeight - 4;
                double scrollRatio = (mouseY - scrollAreaY - 2) / scrollbarHeight;
                scrollOffset = (int)(scrollRatio * maxScroll);
                scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset));
                updateWidgetPositions();
                return true;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }
    
    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        // The base resize handling runs the setup method again to recompute the layout for the
        // new size; the typed whitelist text is carried over to the new input box.
        String input = whitelistInput.m_94155_();
        super.m_6574_(minecraft, width, height);
        whitelistInput.m_94144_(input);
    }
    
    @Override
    public void m_7379_() {
        // ESC closes and returns to parent
        if (f_96541_ != null && parentScreen != null) {
            f_96541_.m_91152_(parentScreen);
        } else {
            // Without a parent or f_96541_, the base close handling runs instead.
            super.m_7379_();
        }
    }
}
