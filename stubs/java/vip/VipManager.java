package vip;

/**
 * Stands for the VIP subscription (billing) service, which cannot be had: VIP is offered, and the
 * user is not VIP.
 */
public class VipManager {

    private static final VipManager INSTANCE = new VipManager();

    public static VipManager getInstance() {
        return INSTANCE;
    }

    /** True: VIP is offered, so VIP-only skins are kept for VIP users. */
    public boolean isVipEnabled() {
        return true;
    }

    public boolean isVip() {
        return false;
    }
}
