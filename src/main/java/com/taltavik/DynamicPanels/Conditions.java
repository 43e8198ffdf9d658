/*
 * Evaluates the short text conditions that panels attach to their content and returns true or
 * false for the current game state. evaluateCondition picks a branch by which keyword the string
 * contains, in a fixed order: spot, event, isExpired, @ or anim, then random. A string that holds
 * two keywords is handled by the first one found. Operands that start with @ or str_ are looked up
 * through Panel.resolveValue via resolveInt and resolveString. Spot conditions compare against the
 * name getScreenName gives for PanelManager's current spot, and a string that matches no branch or
 * no operator evaluates to true.
 */
package com.taltavik.DynamicPanels;

import com.taltavik.platform.PlatformService;

public class Conditions {

    public static int resolveInt(Panel panel, String value) {
        boolean isRef = false;
        if (value.startsWith("@str_") || value.startsWith("str_") || value.startsWith("@")) {
            value = value.replace("@", "");
            isRef = true;
        }
        try {
            if (isRef) {
                return Integer.parseInt(panel.resolveValue(value, "0"));
            }
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Indices 0 to 11 map to fixed screen names. Any other index asks PlatformService.getSpotName
     * and falls back to an empty string when that returns null.
     */
    public static String getScreenName(int index) {
        switch (index) {
            case 0:
                return "menu";
            case 1:
                return "level_select";
            case 2:
                return "character_select";
            case 3:
                return "level_loading";
            case 4:
                return "level_pause";
            case 5:
                return "level_complete";
            case 6:
                return "level_over";
            case 7:
                return "help";
            case 8:
                return "credits";
            case 9:
                return "gameplay";
            case 10:
                return "shop";
            case 11:
                return "save_me";
            default:
                return (PlatformService.getSpotName(index) != null) ? PlatformService.getSpotName(index) : "";
        }
    }

    /**
     * Uses the same reference rule as resolveInt, but a looked-up value defaults to an empty
     * string and a literal is returned unchanged without parsing.
     */
    public static String resolveString(Panel panel, String value) {
        boolean isRef = false;
        if (value.startsWith("@str_") || value.startsWith("str_") || value.startsWith("@")) {
            value = value.replace("@", "");
            isRef = true;
        }
        return isRef ? panel.resolveValue(value, "") : value;
    }

    /**
     * The token is used as a regular expression and only the second piece is kept, so "random>=30"
     * with ">=" gives "30".
     */
    public static String getValueAfter(String condition, String token) {
        String[] split_colon = condition.split(token);
        return split_colon[1];
    }

    public static boolean evaluateCondition(Panel panel, String condition) {

        if (condition.contains("spot")) { // "!=" or "="
            boolean isEquals;
            String valuePart;
            if (condition.contains("!=")) {
                isEquals = false;
                valuePart = condition.split("!=")[1];
            } else {
                isEquals = true;
                valuePart = condition.split("=")[1];
            }
            // "spot=a|b" returns true on the first name that equals the current screen and false
            // if none does. "spot!=a|b" returns false on the first match and true otherwise, which
            // is what the final !isEquals gives.
            String[] valueParts = valuePart.split("\\|");
            for (int i = 0; i < valueParts.length; i++) {
                String screenName = Conditions.getScreenName(PanelManager.getCurrentSpot());
                if (isEquals) {
                    if (valueParts[i].equals(screenName)) {
                        return true;
                    }
                } else {
                    if (valueParts[i].equals(screenName)) {
                        return false;
                    }
                }
            }
            return !isEquals;
        } else if (condition.contains("event")) {
            // "event=rect|from|to" is split on | and the first three parts are handed to
            // checkAnimEvents.
            String[] args = condition.split("=")[1].split("\\|");
            String collRect = args[0];
            String from = args[1];
            String to = args[2];
            return PanelManager.getInstance().checkAnimEvents(collRect, from, to);
        } else if (condition.contains("isExpired")) {
            float expiryThreshold = -1.0f;
            // A "-" suffix sets the minimum remaining time and is cut off before any panel lookup,
            // so "isExpired@p1-2" checks panel p1 with threshold 2. Without a suffix the threshold
            // is -1.
            if (condition.contains("-")) {
                String[] vals = condition.split("-");
                expiryThreshold = Float.parseFloat(vals[1]);
                condition = vals[0];
            }

            if (condition.contains("@")) {
                String externalId = condition.split("@")[1];
                Panel externalPanel = (Panel) PanelManager.panelsById.get(externalId);
                // A referenced id that is not in PanelManager.panelsById counts as expired and
                // yields true.
                if (externalPanel != null) {
                    return externalPanel.isExpired() && externalPanel.getRemainingTime() > expiryThreshold;
                } else {
                    return true;
                }

            }
            return panel.isExpired() && panel.getRemainingTime() > expiryThreshold;
        } else if (condition.contains("@") || condition.contains("anim")) {

            // "!%" is tested before "%" because it contains it, and ">=" and "<=" come before ">"
            // and "<". Plain "=" is excluded when "!" is present, so "!=" reaches its own branch.
            // Example: "@level%5" is true for level 10 and false for level 0, since both numbers
            // must be positive.
            if (condition.contains("!%")) {
                String[] splits = condition.split("!%");
                String key = splits[0].replace("@", "");
                int remainder = Conditions.resolveInt(panel, splits[1]);
                int value = Integer.parseInt(panel.resolveValue(key, "0"));

                return remainder > 0 && value > 0 && (value % remainder) != 0;
            } else if (condition.contains("%")) {
                String[] splits = condition.split("%");
                String key = splits[0].replace("@", "");
                int remainder = Conditions.resolveInt(panel, splits[1]);
                int value = Integer.parseInt(panel.resolveValue(key, "0"));
                return remainder > 0 && value > 0 && (value % remainder) == 0;
            } else if (condition.contains(">") && condition.contains("=")) {
                String[] splits = condition.split(">=");
                String key = splits[0].replace("@", "");
                int value = Conditions.resolveInt(panel, splits[1]);
                return Integer.parseInt(panel.resolveValue(key, "0")) >= value;

            } else if (condition.contains("<") && condition.contains("=")) {

                String[] splits = condition.split("<=");
                String key = splits[0].replace("@", "");
                int value = Conditions.resolveInt(panel, splits[1]);
                return Integer.parseInt(panel.resolveValue(key, "0")) <= value;

            } else if (condition.contains(">") && !condition.contains("=")) {

                String[] splits = condition.split(">");
                String key = splits[0].replace("@", "");
                int value = Conditions.resolveInt(panel, splits[1]);
                return Integer.parseInt(panel.resolveValue(key, "0")) > value;

            } else if (condition.contains("<") && !condition.contains("=")) {

                String[] splits = condition.split("<");
                String key = splits[0].replace("@", "");
                int value = Conditions.resolveInt(panel, splits[1]);
                return Integer.parseInt(panel.resolveValue(key, "0")) < value;

            } else if (condition.contains("=") && !condition.contains("!")) {
                String[] splits = condition.split("=");
                String key = splits[0].replace("@", "");
                String value = Conditions.resolveString(panel, splits[1]);
                String currentValue = panel.resolveValue(key, "");
                // For key "anim" the expected name is replaced by computeStringHash of it, written
                // as decimal text, before it is compared with the stored value.
                if (key.equals("anim")) {
                    value = PlatformService.computeStringHash(value) + "";
                    return value.equals(currentValue);
                } else {
                    return currentValue.equals(value);
                }

            } else if (condition.contains("!=")) {

                String[] splits = condition.split("!=");
                String key = splits[0].replace("@", "");
                String value = Conditions.resolveString(panel, splits[1]);
                String currentValue = panel.resolveValue(key, "");
                if (key.equals("anim")) {
                    value = PlatformService.computeStringHash(value) + "";
                    return !(value.equals(currentValue));
                } else {
                    return !(currentValue.equals(value));
                }

            } else {
                return true;
            }

        } else if (condition.contains("random")) {
            // One roll per call comes from PlatformService.getRandom(1, 101). The number written
            // in the condition sits on the left of each comparison, so "random>=30" holds when 30
            // >= roll and "random<30" holds when 30 < roll.
            int random = PlatformService.getRandom(1, 101);
            if (condition.contains(">") && condition.contains("=")) {
                int value = Integer.parseInt(getValueAfter(condition, ">="));
                return value >= random;
            } else if (condition.contains("<") && condition.contains("=")) {
                int value = Integer.parseInt(getValueAfter(condition, "<="));
                return value <= random;
            } else if (condition.contains(">") && !condition.contains("=")) {
                int value = Integer.parseInt(getValueAfter(condition, ">"));
                return value > random;
            } else if (condition.contains("<") && !condition.contains("=")) {
                int value = Integer.parseInt(getValueAfter(condition, "<"));
                return value < random;
            } else if (condition.contains("=")) {
                int value = Integer.parseInt(getValueAfter(condition, "="));
                return value == random;
            }
        }
        return true;
    }


    /**
     * "collisionRect" with no colon matches any event value, while "collisionRect:door" matches
     * only "door". A status string without collisionRect never matches.
     */
    public static boolean matchesCollisionRect(String eventStatusString, String eventValue) {
        if (eventStatusString.contains("collisionRect")) {
            if (eventStatusString.split(":").length == 1) {
                return true;
            }
            return eventStatusString.split(":")[1].equals(eventValue);

        }
        return false;
    }
}
