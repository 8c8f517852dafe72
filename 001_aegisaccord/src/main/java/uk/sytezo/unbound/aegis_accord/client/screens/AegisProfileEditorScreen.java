/*
 * Edits a targeting profile on the client and pushes it out in three ways: sending it to the
 * server as a C2S_UpdateProfile packet, writing its non-null settings into AegisConfig, or opening
 * the world's data folder where the profile file sits. The user can rotate the category order, add
 * or remove whitelisted entity IDs, and select a whitelist row to delete it. The content area
 * scrolls, so the same stacked-height arithmetic appears in init, calculateMaxScroll,
 * updateWidgetPositions, the render override and the click handler, and all of these copies must
 * change together. Buttons are told apart by their label text when they are positioned and drawn,
 * so renaming a label silently changes which code moves or draws that button.
 */
package uk.sytezo.unbound.aegis_accord.client.screens;

import java.awt.Desktop;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.registries.ForgeRegistries;

import uk.sytezo.unbound.aegis_accord.api.Category;
import uk.sytezo.unbound.aegis_accord.api.TargetProfile;
import uk.sytezo.unbound.aegis_accord.client.ClientProfileCache;
import uk.sytezo.unbound.aegis_accord.config.AegisConfig;
import uk.sytezo.unbound.aegis_accord.net.AegisNet;
import uk.sytezo.unbound.aegis_accord.net.C2S_UpdateProfile;

public class AegisProfileEditorScreen extends Screen {
    /**
     * Screen returned to by the Back button, by the hand-coded Back hit test in the click handler
     * and by the close override.
     */
    private final Screen parent;
    /**
     * The profile being edited. The constructor keeps the reference that
     * ClientProfileCache.getProfile returns and makes no copy of its own, while
     * reloadProfileFromCache replaces it with a newly built TargetProfile.
     */
    private TargetProfile currentProfile;
    private EditBox whitelistInput;
    private Button addWhitelistButton;
    private Button removeWhitelistButton;
    /**
     * Index into getEntityWhitelist() of the highlighted row, or null when no row is selected;
     * every use checks it against the current list size, because entries can be removed in
     * between.
     */
    private Integer selectedEntryIndex = null;
    /**
     * Pixels the content is shifted up; calculateMaxScroll, the wheel handler and the scrollbar
     * handlers keep it within 0..maxScroll.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;
    private static final int SCROLLBAR_WIDTH = 6;
    /**
     * Geometry of the clipped, scrollable panel, set in the init override and read by rendering,
     * scrolling and click hit-testing.
     */
    private int scrollAreaY;
    private int scrollAreaHeight;
    private int contentX;
    private int contentWidth;
    
    public AegisProfileEditorScreen(Screen parent) {
        super(Component.m_237113_("Aegis Accord Profile Editor"));
        this.parent = parent;
        Minecraft mc = Minecraft.m_91087_();
        // With no player, for example when no world is loaded, there is no UUID to look up, so an
        // empty TargetProfile is edited instead.
        if (mc.f_91074_ != null) {
            this.currentProfile = ClientProfileCache.getProfile(mc.f_91074_.m_20148_());
            // A player with no cached entry also starts from an empty profile rather than leaving
            // the field null, which every later method would dereference.
            if (this.currentProfile == null) {
                this.currentProfile = new TargetProfile();
            }
        } else {
            this.currentProfile = new TargetProfile();
        }
    }
    
    /**
     * Creates and registers every widget, then derives the scroll range and moves the scrolled
     * widgets to their current positions. The scrollOffset field is not reset here, so a value
     * kept from an earlier layout survives and calculateMaxScroll clamps it to the new range.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        int padding = 20;
        int buttonWidth = 200;
        int buttonHeight = 20;
        int spacing = 25;
        scrollAreaY = 50;
        // Leaves 80 pixels at the bottom for the fixed Back (height - 60) and Save (height - 30)
        // buttons; for a screen 240 high the panel is 240 - 50 - 80 = 110 pixels tall.
        scrollAreaHeight = this.f_96544_ - scrollAreaY - 80;
        contentX = padding;
        contentWidth = this.f_96543_ - padding * 2;
        int centerX = this.f_96543_ / 2;
        int startY = scrollAreaY + 10;
        
        
        
        // Rotates the order by one step: [A, B, C] becomes [B, C, A]. An empty list is left
        // untouched. The number of categories does not change, so no layout needs recomputing.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Category Order"), button -> {
            List<Category> current = new ArrayList<>(currentProfile.getCategoryOrder());
            if (!current.isEmpty()) {
                Category first = current.remove(0);
                current.add(first);
                currentProfile.setCategoryOrder(current);
            }
        }).m_252987_(centerX - buttonWidth/2, startY, buttonWidth, buttonHeight).m_253136_());
        
        // Both sections compute their own starting Y from the current list sizes, but these
        // positions are only provisional, because updateWidgetPositions at the end of init
        // overwrites every scrolled widget's Y.
        initWhitelistSection(startY, spacing, centerX);
        initProfileManagementSection(startY, spacing, centerX);
        
        // Sends every setting of currentProfile, including nullable ones as they stand, then
        // stores currentProfile in the cache under the player's UUID. Without a player the click
        // does nothing.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Save Profile"), button -> {
            Minecraft mc = Minecraft.m_91087_();
            if (mc != null && mc.f_91074_ != null) {
                C2S_UpdateProfile packet = new C2S_UpdateProfile(
                    currentProfile.getCategoryOrder(),
                    currentProfile.getEntityWhitelist(),
                    currentProfile.getProtectionRadius(),
                    currentProfile.getPreventFriendlyFire(),
                    currentProfile.getUseTeamMods(),
                    currentProfile.getEnableWhitelist(),
                    currentProfile.getEnableCategoryProfiles(),
                    currentProfile.getRetargetOnBlock()
                );
                AegisNet.INSTANCE.sendToServer(packet);
                ClientProfileCache.setProfile(mc.f_91074_.m_20148_(), currentProfile);
                mc.f_91074_.m_213846_(Component.m_237113_("Profile saved to server"));
            }
        }).m_252987_(centerX - buttonWidth/2, this.f_96544_ - 30, buttonWidth, buttonHeight).m_253136_());
        
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> {
            if (this.f_96541_ != null) {
                this.f_96541_.m_91152_(parent);
            }
        }).m_252987_(centerX - buttonWidth/2, this.f_96544_ - 60, buttonWidth, buttonHeight).m_253136_());
        
        // calculateMaxScroll needs scrollAreaHeight, which is set above, and updateWidgetPositions
        // needs the clamped scrollOffset, so the two calls must come in this order and after all
        // widgets exist.
        calculateMaxScroll();
        updateWidgetPositions();
    }
    
    /**
     * Places the Add/Remove row below the category block. With startY 60 and 3 categories,
     * whitelistStartY = 60 + 20 + 15 + 36 + 10 + 20 = 161, and the input box sits 25 pixels lower.
     */
    private void initWhitelistSection(int startY, int spacing, int centerX) {
        int categoryButtonHeight = 20;
        int categoryLabelHeight = 15;
        int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
        int categorySpacing = 10;
        int whitelistStartY = startY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + 20;
        
        int buttonHeight = 20;
        int buttonWidth = 100;
        int inputHeight = 20;
        
        // Add and the Enter key in the input both go through addWhitelistEntries, so the two paths
        // behave the same.
        addWhitelistButton = Button.m_253074_(Component.m_237113_("Add"), button -> {
            addWhitelistEntries();
        }).m_252987_(centerX - 100, whitelistStartY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(addWhitelistButton);
        
        // A selected row takes priority: it alone is removed and the typed text is ignored.
        // Otherwise each comma- or newline-separated ID in the input is removed if present, so "a,
        // b" removes both "a" and "b" after trimming.
        removeWhitelistButton = Button.m_253074_(Component.m_237113_("Remove"), button -> {
            boolean removed = false;
            if (selectedEntryIndex != null && selectedEntryIndex >= 0 && selectedEntryIndex < currentProfile.getEntityWhitelist().size()) {
                currentProfile.removeFromWhitelist(currentProfile.getEntityWhitelist().get(selectedEntryIndex));
                selectedEntryIndex = null;
                removed = true;
            } else {
                String input = whitelistInput.m_94155_().trim();
                if (!input.isEmpty()) {
                    String[] entries = input.split("[,\n]");
                    for (String entry : entries) {
                        String entityId = entry.trim();
                        // Only IDs actually present count as removals, so unknown text leaves the
                        // input unchanged as feedback.
                        if (!entityId.isEmpty() && currentProfile.getEntityWhitelist().contains(entityId)) {
                            currentProfile.removeFromWhitelist(entityId);
                            removed = true;
                        }
                    }
                }
            }
            // Widget positions are not refreshed here; the render override calls
            // updateWidgetPositions every frame, so the shorter list is reflected on the next
            // frame.
            if (removed) {
                whitelistInput.m_94144_("");
                calculateMaxScroll();
            }
        }).m_252987_(centerX - 100 + buttonWidth + 5, whitelistStartY, buttonWidth, buttonHeight).m_253136_();
        this.m_142416_(removeWhitelistButton);
        
        int inputY = whitelistStartY + buttonHeight + 5;
        // The input is an anonymous EditBox subclass so that Enter can be caught before the box's
        // own key handling.
        whitelistInput = new EditBox(this.f_96547_, centerX - 100, inputY, 200, inputHeight, Component.m_237113_("Entity ID")) {
            @Override
            public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
                // Enter adds the typed entries
                if (keyCode == 257) {
                    addWhitelistEntries();
                    return true;
                }
                return super.m_7933_(keyCode, scanCode, modifiers);
            }
        };
        whitelistInput.m_94199_(256);
        whitelistInput.m_257771_(Component.m_237113_("Enter entity ID (e.g., minecraft:zombie)"));
        this.m_142416_(whitelistInput);
    }
    
    /**
     * Splits the input on commas and newlines, trims each piece, and adds it only if it parses to
     * a location that ForgeRegistries.ENTITY_TYPES contains and the whitelist does not already
     * hold it. The stored value is the trimmed text as typed, not the parsed location, so the
     * duplicate check compares raw strings. If nothing was added, the input and selection are kept
     * as they are.
     */
    private void addWhitelistEntries() {
        String input = whitelistInput.m_94155_().trim();
        if (!input.isEmpty()) {
            String[] entries = input.split("[,\n]");
            boolean added = false;
            for (String entry : entries) {
                String entityId = entry.trim();
                if (!entityId.isEmpty()) {
                    ResourceLocation entityLoc = ResourceLocation.m_135820_(entityId);
                    // The null check covers text that the parse call cannot turn into a location;
                    // such pieces are skipped silently, as are unregistered IDs.
                    if (entityLoc != null && ForgeRegistries.ENTITY_TYPES.containsKey(entityLoc)) {
                        if (!currentProfile.getEntityWhitelist().contains(entityId)) {
                            currentProfile.addToWhitelist(entityId);
                            added = true;
                        }
                    }
                }
            }
            if (added) {
                whitelistInput.m_94144_("");
                selectedEntryIndex = null;
                calculateMaxScroll();
            }
        }
    }
    
    /**
     * Stacks three buttons 25 pixels apart below the whitelist block, whose height grows by 12 per
     * entry. The Y computed here is provisional: updateWidgetPositions, called at the end of init,
     * sets the final one.
     */
    private void initProfileManagementSection(int startY, int spacing, int centerX) {
        int categoryButtonHeight = 20;
        int categoryLabelHeight = 15;
        int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
        int categorySpacing = 10;
        int whitelistButtonHeight = 20;
        int buttonToInputSpacing = 5;
        int whitelistInputHeight = 20;
        int whitelistSpacing = 10;
        int whitelistEntriesHeight = currentProfile.getEntityWhitelist().size() * 12;
        int whitelistSectionHeight = whitelistButtonHeight + buttonToInputSpacing + whitelistInputHeight + whitelistSpacing + whitelistEntriesHeight + 20;
        
        int profileSectionStartY = startY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + whitelistSectionHeight + 20;
        int buttonHeight = 20;
        int buttonWidth = 200;
        
        this.m_142416_(Button.m_253074_(Component.m_237113_("Reload Profile"), button -> {
            reloadProfileFromCache();
        }).m_252987_(centerX - buttonWidth/2, profileSectionStartY, buttonWidth, buttonHeight).m_253136_());
        
        this.m_142416_(Button.m_253074_(Component.m_237113_("Apply Profile"), button -> {
            applyProfileToConfig();
        }).m_252987_(centerX - buttonWidth/2, profileSectionStartY + spacing, buttonWidth, buttonHeight).m_253136_());
        
        this.m_142416_(Button.m_253074_(Component.m_237113_("Open Profile File"), button -> {
            openProfileFileLocation();
        }).m_252987_(centerX - buttonWidth/2, profileSectionStartY + spacing * 2, buttonWidth, buttonHeight).m_253136_());
    }
    
    /**
     * Rebuilds currentProfile from the cached entry instead of editing it in place. The category
     * order and whitelist are always copied, while each nullable setting is copied only when
     * non-null, so a fresh TargetProfile's own values stay for the rest. Selection, scroll range
     * and positions are reset afterwards because the list lengths may have changed.
     */
    private void reloadProfileFromCache() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;
        
        TargetProfile cachedProfile = ClientProfileCache.getProfile(mc.f_91074_.m_20148_());
        if (cachedProfile != null) {
            currentProfile = new TargetProfile();
            currentProfile.setCategoryOrder(cachedProfile.getCategoryOrder());
            currentProfile.setEntityWhitelist(cachedProfile.getEntityWhitelist());
            if (cachedProfile.getProtectionRadius() != null) {
                currentProfile.setProtectionRadius(cachedProfile.getProtectionRadius());
            }
            if (cachedProfile.getPreventFriendlyFire() != null) {
                currentProfile.setPreventFriendlyFire(cachedProfile.getPreventFriendlyFire());
            }
            if (cachedProfile.getUseTeamMods() != null) {
                currentProfile.setUseTeamMods(cachedProfile.getUseTeamMods());
            }
            if (cachedProfile.getEnableWhitelist() != null) {
                currentProfile.setEnableWhitelist(cachedProfile.getEnableWhitelist());
            }
            if (cachedProfile.getEnableCategoryProfiles() != null) {
                currentProfile.setEnableCategoryProfiles(cachedProfile.getEnableCategoryProfiles());
            }
            if (cachedProfile.getRetargetOnBlock() != null) {
                currentProfile.setRetargetOnBlock(cachedProfile.getRetargetOnBlock());
            }
            selectedEntryIndex = null;
            calculateMaxScroll();
            updateWidgetPositions();
            mc.f_91074_.m_213846_(Component.m_237113_("Profile reloaded from server"));
        } else {
            mc.f_91074_.m_213846_(Component.m_237113_("No profile found in cache"));
        }
    }
    
    /**
     * Writes each non-null setting of the current profile into the matching AegisConfig value. The
     * category order and whitelist are not written to the config here. The config is saved and the
     * profile cached only when at least one value was set; otherwise only a message is shown.
     */
    private void applyProfileToConfig() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;
        
        boolean applied = false;
        if (currentProfile.getProtectionRadius() != null) {
            AegisConfig.PROTECTION_RADIUS.set(currentProfile.getProtectionRadius());
            applied = true;
        }
        if (currentProfile.getPreventFriendlyFire() != null) {
            AegisConfig.PREVENT_FRIENDLY_FIRE.set(currentProfile.getPreventFriendlyFire());
            applied = true;
        }
        if (currentProfile.getUseTeamMods() != null) {
            AegisConfig.USE_TEAM_MODS.set(currentProfile.getUseTeamMods());
            applied = true;
        }
        if (currentProfile.getEnableWhitelist() != null) {
            AegisConfig.ENABLE_WHITELIST.set(currentProfile.getEnableWhitelist());
            applied = true;
        }
        if (currentProfile.getEnableCategoryProfiles() != null) {
            AegisConfig.ENABLE_CATEGORY_PROFILES.set(currentProfile.getEnableCategoryProfiles());
            applied = true;
        }
        if (currentProfile.getRetargetOnBlock() != null) {
            AegisConfig.RETARGET_ON_BLOCK.set(currentProfile.getRetargetOnBlock());
            applied = true;
        }
        
        if (applied) {
            AegisConfig.saveServer();
            ClientProfileCache.setProfile(mc.f_91074_.m_20148_(), currentProfile);
            mc.f_91074_.m_213846_(Component.m_237113_("Profile settings applied to game config"));
        } else {
            mc.f_91074_.m_213846_(Component.m_237113_("No config values to apply (using defaults)"));
        }
    }
    
    /**
     * Finds the world root through the client's own server if it has one, otherwise through the
     * server reachable from the client level, and as a last resort through the first folder under
     * run/saves. It then shows the data folder in a file browser. Any exception in the whole
     * process ends in a chat message instead of propagating out of the button callback.
     */
    private void openProfileFileLocation() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        
        try {
            Path worldPath = null;
            
            // Both branches need the server call checked in the condition to return non-null
            // before asking for the world root; otherwise worldPath stays null and the fallback
            // runs.
            if (mc.m_91092_() != null && mc.m_91092_().m_129783_() != null) {
                worldPath = mc.m_91092_().m_129843_(LevelResource.f_78182_);
            } else if (mc.f_91073_ != null && mc.f_91073_.m_7654_() != null) {
                MinecraftServer server = mc.f_91073_.m_7654_();
                if (server.m_129783_() != null) {
                    worldPath = server.m_129843_(LevelResource.f_78182_);
                }
            }
            
            // Fall back to the first save of a development run directory
            if (worldPath == null) {
                File runDir = new File("run");
                if (runDir.exists() && runDir.isDirectory()) {
                    File savesDir = new File(runDir, "saves");
                    if (savesDir.exists()) {
                        // File.listFiles guarantees no order, so the save chosen is whichever the
                        // platform lists first when several exist.
                        File[] saveDirs = savesDir.listFiles(File::isDirectory);
                        if (saveDirs != null && saveDirs.length > 0) {
                            worldPath = saveDirs[0].toPath();
                        }
                    }
                }
            }
            
            if (worldPath != null) {
                Path dataDir = worldPath.resolve("data");
                Path profileFile = dataDir.resolve("aegis_accord_profiles.dat");
                File dataDirFile = dataDir.toFile();
                
                if (!dataDirFile.exists()) {
                    // The result of mkdirs is ignored; if the folder still does not exist, opening
                    // it fails further down and the user gets the fallback message containing the
                    // path.
                    dataDirFile.mkdirs();
                }
                
                boolean opened = false;
                String osName = System.getProperty("os.name").toLowerCase();
                
                // On Windows, Explorer is run directly so an existing profile file can be
                // selected, with "/select," passed as its own argument before the path. Without
                // the file, the data folder itself is opened.
                if (osName.contains("win")) {
                    try {
                        if (profileFile.toFile().exists()) {
                            Runtime.getRuntime().exec(new String[]{
                                "explorer.exe",
                                "/select,",
                                profileFile.toAbsolutePath().toString()
                            });
                            opened = true;
                        } else {
                            Runtime.getRuntime().exec(new String[]{
                                "explorer.exe",
                                dataDir.toAbsolutePath().toString()
                            });
                            opened = true;
                        }
                    } catch (Exception e) {
                        opened = false;
                    }
                }
                
                // Desktop.open runs when not on Windows, or when the Explorer launch threw; it
                // opens the folder, not the file.
                if (!opened && Desktop.isDesktopSupported()) {
                    try {
                        Desktop desktop = Desktop.getDesktop();
                        desktop.open(dataDirFile);
                        opened = true;
                    } catch (Exception e) {
                        opened = false;
                    }
                }
                
                if (opened) {
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_213846_(Component.m_237113_("Opened profile file location: " + dataDir.toAbsolutePath()));
                    }
                } else {
                    if (mc.f_91074_ != null) {
                        mc.f_91074_.m_213846_(Component.m_237113_("Could not open file explorer. Path: " + dataDir.toAbsolutePath()));
                    }
                }
            } else {
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_213846_(Component.m_237113_("Could not find world save directory"));
                }
            }
        } catch (Exception e) {
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_213846_(Component.m_237113_("Failed to open profile file location: " + e.getMessage()));
            }
        }
    }
    
    /**
     * Recomputes the scroll range from the list sizes. The fixed parts add up to 325 pixels, so
     * the total is 325 + 12 per category + 12 per whitelist entry; with 4 categories, 3 entries
     * and a 110-pixel panel that gives 409 and a maxScroll of 299. Any method that changes a list
     * length must call this, or scrolling stops short of or past the content.
     */
    private void calculateMaxScroll() {
        int startY = 10;
        int categoryButtonHeight = 20;
        int categoryLabelHeight = 15;
        int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
        int categorySpacing = 10;
        int whitelistButtonHeight = 20;
        int buttonToInputSpacing = 5;
        int whitelistInputHeight = 20;
        int whitelistSpacing = 10;
        int whitelistEntriesHeight = currentProfile.getEntityWhitelist().size() * 12;
        int whitelistSectionHeight = whitelistButtonHeight + buttonToInputSpacing + whitelistInputHeight + whitelistSpacing + whitelistEntriesHeight + 20;
        // Fixed height reserved for the profile-management block: its label and three buttons plus
        // margins.
        int profileSectionHeight = 105 + 20 + 10;
        int totalContentHeight = startY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + whitelistSectionHeight + 20 + profileSectionHeight + 40;
        // A negative difference means the content fits, so maxScroll is clamped to 0, which also
        // hides the scrollbar. The offset is kept within the new range.
        maxScroll = Math.max(0, totalContentHeight - scrollAreaHeight);
        scrollOffset = Math.min(scrollOffset, maxScroll);
    }
    
    /**
     * Moves only the Y of each scrolled widget, shifting it by scrollOffset from a base 10 pixels
     * inside the panel, so scrollAreaY 50 with offset 0 gives baseY 60. Back and Save are skipped
     * so they stay fixed at the bottom. Widgets are recognised by label text, and Add/Remove also
     * by identity.
     */
    private void updateWidgetPositions() {
        int baseY = scrollAreaY - scrollOffset + 10;
        for (var widget : this.f_169369_) {
            if (widget instanceof Button button) {
                String buttonText = button.m_6035_().getString();
                if (buttonText.equals("Back") || buttonText.equals("Save Profile")) {
                    continue;
                }
                if (buttonText.equals("Category Order")) {
                    button.m_253211_(baseY);
                } else if (buttonText.equals("Add") && button == addWhitelistButton) {
                    int categoryButtonHeight = 20;
                    int categoryLabelHeight = 15;
                    int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
                    int categorySpacing = 10;
                    int whitelistStartY = baseY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + 20;
                    button.m_253211_(whitelistStartY);
                } else if (buttonText.equals("Remove") && button == removeWhitelistButton) {
                    int categoryButtonHeight = 20;
                    int categoryLabelHeight = 15;
                    int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
                    int categorySpacing = 10;
                    int whitelistStartY = baseY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + 20;
                    button.m_253211_(whitelistStartY);
                } else if (buttonText.equals("Reload Profile") || buttonText.equals("Apply Profile") || buttonText.equals("Open Profile File")) {
                    int categoryButtonHeight = 20;
                    int categoryLabelHeight = 15;
                    int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
                    int categorySpacing = 10;
                    int whitelistButtonHeight = 20;
                    int buttonToInputSpacing = 5;
                    int whitelistInputHeight = 20;
                    int whitelistSpacing = 10;
                    int whitelistEntriesHeight = currentProfile.getEntityWhitelist().size() * 12;
                    int whitelistSectionHeight = whitelistButtonHeight + buttonToInputSpacing + whitelistInputHeight + whitelistSpacing + whitelistEntriesHeight + 20;
                    // This uses +30 where calculateMaxScroll and init use +20; render draws the
                    // "Profile Management:" label 15 pixels above this same Y, so the two must
                    // keep matching.
                    int profileSectionStartY = baseY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + whitelistSectionHeight + 30;
                    if (buttonText.equals("Reload Profile")) {
                        button.m_253211_(profileSectionStartY);
                    } else if (buttonText.equals("Apply Profile")) {
                        button.m_253211_(profileSectionStartY + 25);
                    } else if (buttonText.equals("Open Profile File")) {
                        button.m_253211_(profileSectionStartY + 50);
                    }
                }
            } else if (widget instanceof EditBox && widget == whitelistInput) {
                int categoryButtonHeight = 20;
                int categoryLabelHeight = 15;
                int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
                int categorySpacing = 10;
                int whitelistStartY = baseY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + 20;
                int inputY = whitelistStartY + 20 + 5;
                whitelistInput.m_253211_(inputY);
            }
        }
    }
    
    /**
     * Repositions widgets each frame, then draws the panel contents under a clip rectangle so
     * scrolled rows and widgets vanish at the panel edges. Back and Save are drawn after the clip
     * is released. The base class's render is not called, so only widgets handled by these loops
     * appear on screen.
     */
    @Override
    public void m_88315_(@Nonnull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF1A1A1A);
        
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
        
        guiGraphics.m_280509_(contentX, scrollAreaY, contentX + contentWidth, scrollAreaY + scrollAreaHeight, 0x80000000);
        
        updateWidgetPositions();
        guiGraphics.m_280588_(contentX, scrollAreaY, contentX + contentWidth, scrollAreaY + scrollAreaHeight);
        
        int baseY = scrollAreaY - scrollOffset + 10;
        int centerX = this.f_96543_ / 2;
        
        // The label starts 20 pixels below baseY, under the Category Order button at baseY, and
        // each category row is 12 pixels, the same 12 used in every height sum.
        int y = baseY + 20;
        
        guiGraphics.m_280614_(this.f_96547_, Component.m_237113_("Category Order:"), centerX - 100, y, 0xFFFFFF, false);
        y += 15;
        for (Category category : currentProfile.getCategoryOrder()) {
            guiGraphics.m_280614_(this.f_96547_, Component.m_237113_("- " + category.name()), centerX - 90, y, 0xAAAAAA, false);
            y += 12;
        }
        
        int categoryButtonHeight = 20;
        int categoryLabelHeight = 15;
        int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
        int categorySpacing = 10;
        int whitelistStartY = baseY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + 20;
        
        int whitelistButtonHeight = 20;
        int buttonToInputSpacing = 5;
        int whitelistInputHeight = 20;
        int whitelistSpacing = 10;
        int whitelistEntriesHeight = currentProfile.getEntityWhitelist().size() * 12;
        
        // The whitelist label sits below the Add/Remove row and the input, and rows start 15
        // pixels under it; the click handler adds the same 15 to find the rows.
        y = whitelistStartY + whitelistButtonHeight + buttonToInputSpacing + whitelistInputHeight + whitelistSpacing;
        
        guiGraphics.m_280614_(this.f_96547_, Component.m_237113_("Whitelist (" + currentProfile.getEntityWhitelist().size() + "):"), centerX - 100, y, 0xFFFFFF, false);
        y += 15;
        
        List<String> whitelistEntries = currentProfile.getEntityWhitelist();
        for (int i = 0; i < whitelistEntries.size(); i++) {
            String entityId = whitelistEntries.get(i);
            int entryYPos = y + (i * 12);
            boolean isSelected = selectedEntryIndex != null && selectedEntryIndex == i;
            int textColor = isSelected ? 0xFFFFFF : 0xAAAAAA;
            if (isSelected) {
                // The highlight box spans the 200-pixel column around centerX and reaches one
                // pixel above and below the row's text.
                guiGraphics.m_280509_(centerX - 100 - 2, entryYPos - 1, centerX + 100 - 2, entryYPos + 11, 0x33FFFFFF);
            }
            guiGraphics.m_280614_(this.f_96547_, Component.m_237113_("\u2022 " + entityId), centerX - 90, entryYPos, textColor, false);
        }
        
        int whitelistSectionHeight = whitelistButtonHeight + buttonToInputSpacing + whitelistInputHeight + whitelistSpacing + whitelistEntriesHeight + 20;
        // Same formula as updateWidgetPositions, so the label lands 15 pixels above the Reload
        // Profile button.
        int profileSectionStartY = baseY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + whitelistSectionHeight + 30;
        guiGraphics.m_280614_(this.f_96547_, Component.m_237113_("Profile Management:"), centerX - 100, profileSectionStartY - 15, 0xFFFFFF, false);
        
        // Scrolled widgets are drawn inside the scissor area
        for (var widget : this.f_169369_) {
            if (widget instanceof Button button) {
                String buttonText = button.m_6035_().getString();
                if (!buttonText.equals("Back") && !buttonText.equals("Save Profile")) {
                    button.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
                }
            } else if (widget instanceof EditBox && widget == whitelistInput) {
                whitelistInput.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }
        
        guiGraphics.m_280618_();
        
        // Drawn outside the clip so the fixed buttons stay visible whatever the scroll position.
        for (var widget : this.f_169369_) {
            if (widget instanceof Button button) {
                String buttonText = button.m_6035_().getString();
                if (buttonText.equals("Back") || buttonText.equals("Save Profile")) {
                    widget.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
                }
            }
        }
        
        if (maxScroll > 0) {
            int scrollbarX = contentX + contentWidth - SCROLLBAR_WIDTH - 2;
            int scrollbarY = scrollAreaY + 2;
            int scrollbarHeight = scrollAreaHeight - 4;
            
            guiGraphics.m_280509_(scrollbarX, scrollbarY, scrollbarX + SCROLLBAR_WIDTH, scrollbarY + scrollbarHeight, 0x40000000);
            
            // The content height is rebuilt as maxScroll + scrollAreaHeight, and the thumb gets
            // the visible share of the track, at least 20 pixels. With a 110-pixel panel
            // (106-pixel track) and maxScroll 299, the thumb is 106 * 110 / 409 = 28 pixels, and
            // an offset of 150 puts it 78 * 150 / 299 = 39 pixels down the track.
            int totalContentHeight = maxScroll + scrollAreaHeight;
            int thumbHeight = Math.max(20, (int)((scrollbarHeight * (double)scrollAreaHeight) / totalContentHeight));
            int thumbY = scrollbarY + (int)((scrollbarHeight - thumbHeight) * (double)scrollOffset / maxScroll);
            
            guiGraphics.m_280509_(scrollbarX + 1, thumbY, scrollbarX + SCROLLBAR_WIDTH - 1, thumbY + thumbHeight, 0xFF888888);
        }
    }
    
    /**
     * Scrolls 10 pixels per unit of wheel delta, but only while the pointer is over the panel. A
     * positive delta lowers the offset, so offset 50 with delta -1 becomes 60, clamped to
     * 0..maxScroll.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX >= contentX && mouseX <= contentX + contentWidth && 
            mouseY >= scrollAreaY && mouseY <= scrollAreaY + scrollAreaHeight) {
            scrollOffset = (int)Math.max(0, Math.min(maxScroll, scrollOffset - delta * 10));
            updateWidgetPositions();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }
    
    /**
     * Handles a click in a fixed order: the Back hit test, a jump on the scrollbar, toggling a
     * whitelist row, clearing the selection on empty space, and finally routing clicks outside the
     * panel only to Save. Back sits below the panel, so without its own early test the
     * outside-panel rule further down would swallow its clicks.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Content scrolled out of the area is clipped from view, so it takes no clicks there
        boolean inScrollArea = mouseY >= scrollAreaY && mouseY <= scrollAreaY + scrollAreaHeight;
        
        if (button == 0) {
            int centerX = this.f_96543_ / 2;
            int backX = centerX - 100;
            int backY = this.f_96544_ - 60;
            if (mouseX >= backX && mouseX <= backX + 200 && mouseY >= backY && mouseY < backY + 20) {
                if (this.f_96541_ != null) {
                    this.f_96541_.m_91152_(this.parent);
                }
                return true;
            }
        }
        
        // Clicking the track jumps straight there: the offset is the click's fraction of the track
        // times maxScroll. A click 55 pixels into a 110-pixel panel gives (55 - 2) / 106 = 0.5, so
        // offset 149 when maxScroll is 299.
        if (button == 0 && maxScroll > 0) {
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
        
        if (button == 0 && !currentProfile.getEntityWhitelist().isEmpty()) {
            int baseY = scrollAreaY - scrollOffset + 10;
            int centerX = this.f_96543_ / 2;
            
            int categoryButtonHeight = 20;
            int categoryLabelHeight = 15;
            int categoryListHeight = currentProfile.getCategoryOrder().size() * 12;
            int categorySpacing = 10;
            int whitelistStartY = baseY + categoryButtonHeight + categoryLabelHeight + categoryListHeight + categorySpacing + 20;
            
            int whitelistButtonHeight = 20;
            int buttonToInputSpacing = 5;
            int whitelistInputHeight = 20;
            int whitelistSpacing = 10;
            // The extra 15 skips the whitelist label, matching where render starts the rows.
            int entryY = whitelistStartY + whitelistButtonHeight + buttonToInputSpacing + whitelistInputHeight + whitelistSpacing + 15;
            
            if (mouseX >= centerX - 100 && mouseX <= centerX + 100 && inScrollArea) {
                List<String> whitelistEntries = currentProfile.getEntityWhitelist();
                for (int i = 0; i < whitelistEntries.size(); i++) {
                    int entryYPos = entryY + (i * 12);
                    // Each row counts as hit from its top through 12 pixels down; a pixel shared
                    // by two rows goes to the earlier row, since the loop returns on the first
                    // match. Clicking the already selected row deselects it.
                    if (mouseY >= entryYPos && mouseY <= entryYPos + 12) {
                        if (selectedEntryIndex != null && selectedEntryIndex == i) {
                            selectedEntryIndex = null;
                        } else {
                            selectedEntryIndex = i;
                        }
                        if (whitelistInput != null) {
                            // Passing false to the input here pairs with the Backspace handler,
                            // which removes the selected entry only when the m_93696_ check on the
                            // input is false.
                            whitelistInput.m_93692_(false);
                        }
                        return true;
                    }
                }
            }
        }
        
        // Checks the bounds of every widget, including ones scrolled outside the panel, so a click
        // on empty space inside the panel is told apart from a click on a control.
        boolean clickedOnWidget = false;
        for (var widget : this.f_169369_) {
            if (widget instanceof AbstractWidget abstractWidget) {
                if (mouseX >= abstractWidget.m_252754_() && mouseX <= abstractWidget.m_252754_() + abstractWidget.m_5711_() &&
                    mouseY >= abstractWidget.m_252907_() && mouseY <= abstractWidget.m_252907_() + abstractWidget.m_93694_()) {
                    clickedOnWidget = true;
                    break;
                }
            }
        }
        
        if (button == 0 && selectedEntryIndex != null && !clickedOnWidget) {
            selectedEntryIndex = null;
        }
        
        // Below or above the scroll area only Save Profile takes the click
        if (!inScrollArea) {
            for (var widget : this.f_169369_) {
                if (widget instanceof Button saveButton && saveButton.m_6035_().getString().equals("Save Profile")) {
                    return saveButton.m_6375_(mouseX, mouseY, button);
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    /**
     * Returns to the parent screen when both the client and a parent exist; otherwise the base
     * behaviour runs.
     */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null && this.parent != null) {
            this.f_96541_.m_91152_(this.parent);
        } else {
            super.m_7379_();
        }
    }
    
    /**
     * Backspace deletes the selected entry only while the selection index is still in range and
     * the input is not taking the key. Otherwise it falls through to normal handling, so text
     * editing in the box keeps working.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Backspace removes the selected whitelist entry
        if (keyCode == 259) {
            if (selectedEntryIndex != null && selectedEntryIndex >= 0 && selectedEntryIndex < currentProfile.getEntityWhitelist().size()) {
                if (whitelistInput == null || !whitelistInput.m_93696_()) {
                    currentProfile.removeFromWhitelist(currentProfile.getEntityWhitelist().get(selectedEntryIndex));
                    selectedEntryIndex = null;
                    calculateMaxScroll();
                    return true;
                }
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
    
    /**
     * Uses the same track-fraction mapping as a click on the scrollbar, so dragging makes the
     * thumb follow the pointer. Once the pointer leaves the scrollbar column the drag goes to the
     * base class instead.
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
}
