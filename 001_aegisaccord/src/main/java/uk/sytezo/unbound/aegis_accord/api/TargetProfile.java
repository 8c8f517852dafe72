/*
 * Holds one set of targeting preferences. These are an ordered list of entity categories, a list
 * of entity id strings, and several boxed settings that stay null until set. Both lists are copied
 * on the way out, so callers can change them only through the setters.
 */
package uk.sytezo.unbound.aegis_accord.api;

import java.util.ArrayList;
import java.util.List;

public class TargetProfile {
    /**
     * The constructor fills this as HOSTILE, BOSS, MODDED, PASSIVE, and setCategoryOrder replaces
     * it entirely.
     */
    private final List<Category> categoryOrder = new ArrayList<>();
    private final List<String> entityWhitelist = new ArrayList<>();
    /**
     * A null here means this profile has not set the value.
     */
    private Integer protectionRadius = null;
    private Boolean preventFriendlyFire = null;
    private Boolean useTeamMods = null;
    private Boolean enableWhitelist = null;
    private Boolean enableCategoryProfiles = null;
    private Boolean retargetOnBlock = null;

    public TargetProfile() {
        // Default category order: HOSTILE -> BOSS -> MODDED -> PASSIVE
        categoryOrder.add(Category.HOSTILE);
        categoryOrder.add(Category.BOSS);
        categoryOrder.add(Category.MODDED);
        categoryOrder.add(Category.PASSIVE);
    }

    /**
     * Returns a copy, so editing the result leaves the profile unchanged.
     */
    public List<Category> getCategoryOrder() {
        return new ArrayList<>(categoryOrder);
    }

    /**
     * Replaces the contents with no checks, so duplicates are kept and missing categories stay
     * missing. For example, passing only BOSS leaves a one-entry order.
     */
    public void setCategoryOrder(List<Category> order) {
        categoryOrder.clear();
        categoryOrder.addAll(order);
    }

    public List<String> getEntityWhitelist() {
        return new ArrayList<>(entityWhitelist);
    }

    /**
     * Unlike addToWhitelist, this does not remove duplicate entries.
     */
    public void setEntityWhitelist(List<String> whitelist) {
        entityWhitelist.clear();
        entityWhitelist.addAll(whitelist);
    }

    /**
     * An id already present is not added again, so repeated calls keep a single entry.
     */
    public void addToWhitelist(String entityId) {
        if (!entityWhitelist.contains(entityId)) {
            entityWhitelist.add(entityId);
        }
    }

    /**
     * Removes the first matching entry and does nothing if the id is absent.
     */
    public void removeFromWhitelist(String entityId) {
        entityWhitelist.remove(entityId);
    }

    public Integer getProtectionRadius() {
        return protectionRadius;
    }

    public void setProtectionRadius(Integer radius) {
        this.protectionRadius = radius;
    }

    public Boolean getPreventFriendlyFire() {
        return preventFriendlyFire;
    }

    public void setPreventFriendlyFire(Boolean prevent) {
        this.preventFriendlyFire = prevent;
    }

    public Boolean getUseTeamMods() {
        return useTeamMods;
    }

    public void setUseTeamMods(Boolean use) {
        this.useTeamMods = use;
    }

    public Boolean getEnableWhitelist() {
        return enableWhitelist;
    }

    public void setEnableWhitelist(Boolean enable) {
        this.enableWhitelist = enable;
    }

    public Boolean getEnableCategoryProfiles() {
        return enableCategoryProfiles;
    }

    public void setEnableCategoryProfiles(Boolean enable) {
        this.enableCategoryProfiles = enable;
    }

    public Boolean getRetargetOnBlock() {
        return retargetOnBlock;
    }

    public void setRetargetOnBlock(Boolean retarget) {
        this.retargetOnBlock = retarget;
    }
}
