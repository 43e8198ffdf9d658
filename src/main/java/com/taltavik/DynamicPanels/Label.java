/*
 * Draws a text box pinned to a skeleton bone and fills $ placeholders in its text from panel
 * values. The constructor records every space-separated word that starts with $ as a placeholder
 * set to not_set. updateText resolves each one through Panel.resolveValue, formats price and
 * strike-price values with currency symbols, substitutes them into the original text and rescales
 * the box. draw renders at the bone's world position and adds a red strike line once a
 * strike-price placeholder has been resolved. Until updateText runs, the box shows the raw
 * placeholder text.
 */
package com.taltavik.DynamicPanels;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.DynamicPanels.ui.TextBoxDynamicPanel;
import com.taltavik.platform.Bitmap;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.FontSprite;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.multispine.ri_spine.BoneRI;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.PriceUtils;
import com.taltavik.riextensions.analytics.analyticsri.collections.DictionaryKeyValueTyped;

public class Label {
    public String text;
    public TextBoxDynamicPanel textBox;
    public float scale;
    public Panel panel;
    /**
     * Maps each placeholder token, exactly as written in text, to its latest resolved string. Keys
     * are unique, so a token repeated in the text is resolved once and replaced everywhere.
     */
    public DictionaryKeyValueTyped priceValues;
    public BoneRI bone;
    public boolean hasStrikePrice=false;

    public Label(GameFont font,Panel panel, String text, BoneRI bone, int maxWidth, int maxHeight, float scale) {
        this.panel=panel;
        this.text = text;
        this.bone = bone;
        priceValues = new DictionaryKeyValueTyped<String, String>();

        // A null font falls back to ExtensionGDX.defaultFont.
        if(font==null) font=ExtensionGDX.defaultFont;
        textBox = new TextBoxDynamicPanel(font, maxWidth, text, 1, 1, 1.0f, maxHeight, null, null);

        String[] parts = text.split(" ");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("$")) {
                priceValues.put(parts[i], "not_set");
            }
        }
        this.scale = scale;
    }

    /**
     * Returns oldPrice with every @ removed, unless fraction is not 1 and the panel holds a
     * non-zero prodKey_micros value. In that case the micros are multiplied by fraction and
     * formatted after currSymbol, so 4990000 micros with fraction 2 formats 9980000 micros.
     */
    public final String formatPrice(String prodKey, float fraction,String oldPrice, String currSymbol) {
        String price = oldPrice.replace("@", "");
        if(fraction!=1) {
            long priceInMicros=Long.parseLong(panel.resolveValue(prodKey+"_micros", "0"));
            if(priceInMicros!=0)
             price = currSymbol+PriceUtils.formatMicros((long) (priceInMicros * fraction));;
        }
        return price;
    }

    public void draw(PolygonSpriteBatch pbe) {
        textBox.draw(pbe, bone.getWorldX(), bone.getWorldY(), 1.0f, 255, 255, 255, 255);
        if(this.hasStrikePrice){
            // The strike line spans the width of the first wrapped line plus 10 percent, centred
            // on the bone's x at the bone's y.
            float length=textBox.font.getTextWidth((String) textBox.wrappedLines.get(0))*1.1f;
            float startX= bone.getWorldX()-length/2;
            float endX= bone.getWorldX()+length/2;
            float y= bone.getWorldY();
            Bitmap.drawLine(pbe, startX, y, endX, y, Label.THICKNESS_OF_STRIKETHROUGH, Label.COLOR_OF_STRIKETHROUGH_R, Label.COLOR_OF_STRIKETHROUGH_G, Label.COLOR_OF_STRIKETHROUGH_B, Label.COLOR_OF_STRIKETHROUGH_ALPHA);
        }
    }

    public void updateText() {
        // One scale factor is shared by all placeholders, so the last resolved price longer than 8
        // characters sets the shrink for the whole box.
        float scaleFactor=1.0f;
        Object[] keys = priceValues.keys();
        String o;
        String[] parts;
        String defaultValue;
        String textToAdd = text;
        String priceText;
        for (int i = 0; i < keys.length; i++) {
            // In "$price$key-Default" the piece after the first "-" is the fallback, and it is
            // "Buy" when there is none. A resolved value containing "@" is split there and the
            // part before it is looked up as a currency. Its symbol replaces that part only if the
            // font has sprites for it; otherwise the "@" is simply dropped.
            if (((String) keys[i]).startsWith("$price$")) {
                priceText = ((String) keys[i]).replace("$price$","");
                if (priceText.contains("-")) {
                    String[] priceValue = priceText.split("-");
                    defaultValue = priceValue[1];
                } else {
                    defaultValue = "Buy";
                }
                String textToAppend = panel.resolveValue(priceText, defaultValue);
                if (textToAppend.contains("@")) {
                    parts=textToAppend.split("@");
                    String currencySymbol=ExtensionManager.getCurrencySymbol(parts[0]);
                    if(currencySymbol!=null) {
                        FontSprite[] converted = textBox.font.getFontSprites(currencySymbol);
                        if (converted == null || PriceUtils.hasMissingSprites(converted)) {
                            textToAppend = textToAppend.replace("@", "");
                        }
                        else{
                            textToAppend=currencySymbol+parts[1];
                        }
                    }
                    else{
                        textToAppend = textToAppend.replace("@", "");
                    }
                    if(textToAppend.length()>8)
                        scaleFactor=PriceUtils.getScaleToFit(textBox.font, textToAppend, 8);
                }
                priceValues.put(keys[i], textToAppend);
            }
            else if (((String) keys[i]).startsWith("$strikeprice$")) {
                hasStrikePrice=true;
                priceText = ((String) keys[i]).replace("$strikeprice$","");
                float fraction=1.0f;
                // The text after "*" is the price multiplier and is cut off before the "-" default
                // is read, so the form is key-Default*fraction. For example, "$strikeprice$pack*2"
                // formats twice the pack's micros.
                if(priceText.contains("*")){
                    String[] values = priceText.split("\\*");
                    priceText=values[0];
                    fraction=Float.parseFloat(values[1]);
                }
                if (priceText.contains("-")) {
                    String[] priceValue = priceText.split("-");
                    defaultValue = priceValue[1];
                } else {
                    defaultValue = "Buy";
                }
                String textToAppend = panel.resolveValue(priceText, defaultValue);
                if (textToAppend.contains("@")) {
                    parts=textToAppend.split("@");
                    String currencySymbol=ExtensionManager.getCurrencySymbol(parts[0]);
                    if(currencySymbol!=null) {
                        FontSprite[] converted = textBox.font.getFontSprites(currencySymbol);
                        // When the symbol cannot be drawn, the code before @ is passed to
                        // formatPrice as currSymbol. When it can, formatPrice gets only the amount
                        // and the symbol is prefixed here.
                        if (converted == null || PriceUtils.hasMissingSprites(converted)) {
                            textToAppend = formatPrice(priceText, fraction, textToAppend, parts[0]);
                        }
                        else{
                            textToAppend=currencySymbol+formatPrice(priceText, fraction, parts[1], "");
                        }
                    }
                    else{
                        textToAppend = formatPrice(priceText, fraction, textToAppend, parts[0]);
                    }
                    if(textToAppend.length()>8)
                        scaleFactor=PriceUtils.getScaleToFit(textBox.font, textToAppend, 8);
                }
                priceValues.put(keys[i], textToAppend);
            } else {
                // Other placeholders take the form "$key|default". Every $ is removed, the part
                // before "|" is the key and the part after it is the fallback, which is not_set if
                // missing; "$score|0" reads score with default 0.
                String val = (((String) keys[i]).replace("$", ""));
                String[] dataAndDefault = val.split("\\|");
                String data = dataAndDefault[0];
                o = panel.resolveValue(data, (dataAndDefault.length > 1 ? dataAndDefault[1] : "not_set"));
                priceValues.put((keys[i]), o);
            }
            // Substitution starts from the original text on each call, so the placeholders are
            // still there for later updates.
            textToAdd = textToAdd.replace((String) (keys[i]), (String) priceValues.get(keys[i]));
        }
        textBox.setText(textToAdd);
        // The final scale multiplies the bone's world scale, the label's own scale and the price
        // shrink factor, and wrapping runs after the new text and scale are set.
        textBox.applyScale(bone.getWorldScale() * scale * scaleFactor);
        textBox.wrapText();
    }

    /**
     * The strike line is 5 wide and opaque red (255, 0, 0, alpha 255).
     */
    static final int THICKNESS_OF_STRIKETHROUGH=5;
    static final int COLOR_OF_STRIKETHROUGH_ALPHA=255;
    static final int COLOR_OF_STRIKETHROUGH_R=255;
    static final int COLOR_OF_STRIKETHROUGH_G=0;
    static final int COLOR_OF_STRIKETHROUGH_B=0;
}
