/*
 * Defines the four operations every ad network adapter implements: readiness check, load, show and
 * hide for each ad unit type. AdHelper drives all adapters through one list of this type.
 */
package com.dalravio.gemvpn.ad;

import java.util.Map;

public abstract class PlatformAdBase {
    public abstract boolean isReadyWithType(AdConstant.AdUnitType type);
    public abstract void loadAdWithType(AdConstant.AdUnitType type, Map<String, Object> params, AdConstant.ICompletedListener listener);
    public abstract void showAdWithType(AdConstant.AdUnitType type, Map<String, Object> params, AdConstant.ICompletedListener listener);
    public abstract boolean hideAdWithType(AdConstant.AdUnitType type);
}
