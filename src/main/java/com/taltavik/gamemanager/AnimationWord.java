/*
 * Draws text on top of Spine attachments. WORDS maps each attachment to its word, and drawWords
 * walks a skeleton's draw order and draws the word of each attachment found there, following that
 * slot's bone. The constructors resolve the text once through localization keys, optional TextBox
 * wrapping and translate, and load or receive a GameFont. draw then uses either the TextBox or a
 * single centred, rotated line, taking tint or alpha from the slot when one is set.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.taltavik.gamemanager.localization.LocalizationManager;
import com.taltavik.platform.DictionaryKeyValue;

import java.io.IOException;

public class AnimationWord {
    /**
     * Shared by every instance and keyed by font file name. A font that fails to load is never
     * stored, so each later construction with that file tries the load again.
     */
    public static DictionaryKeyValue fontCache = new DictionaryKeyValue<String, GameFont>();
    /**
     * The word each attachment carries, drawn with the skeleton that shows the attachment.
     */
    public static final com.badlogic.gdx.utils.IdentityMap<Attachment, AnimationWord> WORDS = new com.badlogic.gdx.utils.IdentityMap<>();
    public float offsetX, offsetY;
    public ColorRGBA color = new ColorRGBA(255, 255, 255, 255);
    public float scale = 1;
    public String text;
    public Attachment attachment;
    public TextBox textBox;
    public GameFont font;
    public Slot slot;
    public boolean enabled, colorSet;

    /**
     * Draws the words of the skeleton's visible attachments, in draw order.
     */
    public static void drawWords(PolygonSpriteBatch batch, Skeleton skeleton) {
        // An empty registry skips walking the draw order. Attachments with no registered word are
        // passed over.
        if (WORDS.size == 0) return;
        for (Slot slot : skeleton.getDrawOrder()) {
            Attachment attachment = slot.getAttachment();
            if (attachment == null) continue;
            AnimationWord word = WORDS.get(attachment);
            // The slot's bone is passed, so the word takes that bone's world position, scale and
            // rotation on every frame it is drawn.
            if (word != null) word.draw(batch, skeleton, slot.getBone(), attachment);
        }
    }

    /**
     * Looks the font up in fontCache first and loads and caches it only on a miss. On IOException
     * the stack trace is printed, font stays null and draw later draws nothing.
     */
    public AnimationWord(String text, String fontFile, Attachment attachment) {
        this.attachment = attachment;
        if ((font = (GameFont) fontCache.get(fontFile)) == null) {
            try {
                font = new GameFont(fontFile);
                fontCache.put(fontFile, font);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Prefix rules: "#TBKEY" looks up KEY and wraps it in a TextBox at 0.9 of ((RegionAttachment) attachment).getWidth().
        // "#KEY" looks up KEY. "TBText" wraps the literal "Text" at ((RegionAttachment) attachment).getWidth(). "TB" alone
        // stays plain text. Empty text skips all of this.
        if (text.length() > 0) {
            if (text.charAt(0) == '#') {
                String key = text.substring(1);
                if (key.startsWith("TB")) {
                    text = (String) LocalizationManager.stringCache.get(key.substring(2));
                    // Requires a RegionAttachment; a width of 200 gives a wrap width of (int)
                    // 180.0 = 180. The localized string, not the key, goes into the box.
                    textBox = new TextBox(font, (int) (((RegionAttachment) attachment).getWidth() * 0.9f), text, 1, 4, 1, 0);
                } else {
                    text = (String) LocalizationManager.stringCache.get(key);
                }
            } else if (text.length() > 2 && text.substring(0, 2).equals("TB")) {
                textBox = new TextBox(font, (int) ((RegionAttachment) attachment).getWidth(), text.substring(2), 1, 4, 1, 0);
            }
        }
        // For "TBText" the field keeps the whole "TBText", because only the TextBox received the
        // stripped text. draw never shows this field while a TextBox exists.
        this.text = LocalizationManager.translate(text);
    }

    /**
     * Takes the font as given, without the cache. With a null font, draw returns at once.
     */
    public AnimationWord(String text, GameFont font, Attachment attachment) {
        this.attachment = attachment;
        this.font = font;
        if (font == null) {
            this.font = font;
        }
        if (text.length() > 0) {
            if (text.charAt(0) == '#') {
                String key = text.substring(1);
                if (key.startsWith("TB")) {
                    text = (String) LocalizationManager.stringCache.get(key.substring(2));
                    textBox = new TextBox(this.font, (int) (((RegionAttachment) attachment).getWidth() * 0.9f), text, 1, 4, 1, 0);
                } else {
                    text = (String) LocalizationManager.stringCache.get(key);
                }
            } else if (text.length() > 2 && text.substring(0, 2).equals("TB")) {
                textBox = new TextBox(this.font, (int) ((RegionAttachment) attachment).getWidth(), text.substring(2), 1, 4, 1, 0);
            }
        }
        this.text = LocalizationManager.translate(text);
    }

    /**
     * Setting slot makes draw() take its alpha or tint from slot.getColor() instead of the stored color.
     */
    public AnimationWord(String text, GameFont font, Attachment attachment, Slot slot) {
        this.attachment = attachment;
        this.slot = slot;
        this.font = font;
        if (font == null) {
            this.font = font;
        }
        if (text.length() > 0) {
            if (text.charAt(0) == '#') {
                String key = text.substring(1);
                if (key.startsWith("TB")) {
                    text = (String) LocalizationManager.stringCache.get(key.substring(2));
                    textBox = new TextBox(this.font, (int) (((RegionAttachment) attachment).getWidth() * 0.9f), text, 1, 4, 1, 0);
                } else {
                    text = (String) LocalizationManager.stringCache.get(key);
                }
            } else if (text.length() > 2 && text.substring(0, 2).equals("TB")) {
                textBox = new TextBox(this.font, (int) ((RegionAttachment) attachment).getWidth(), text.substring(2), 1, 4, 1, 0);
            }
        }
        this.text = LocalizationManager.translate(text);
    }

    /**
     * scale reaches only the TextBox; the scale field stays 1 until setOffset or setLayout changes
     * it.
     */
    public AnimationWord(String text, GameFont font, Attachment attachment, float scale) {
        this.attachment = attachment;
        this.font = font;
        if (font == null) {
            this.font = font;
        }
        if (text.length() > 0) {
            if (text.charAt(0) == '#') {
                String key = text.substring(1);
                if (key.startsWith("TB")) {
                    text = (String) LocalizationManager.stringCache.get(key.substring(2));
                    textBox = new TextBox(this.font, (int) (((RegionAttachment) attachment).getWidth() * 0.9f), text, 1, 4, scale, 0);
                } else {
                    text = (String) LocalizationManager.stringCache.get(key);
                }
            } else if (text.length() > 2 && text.substring(0, 2).equals("TB")) {
                textBox = new TextBox(this.font, (int) ((RegionAttachment) attachment).getWidth(), text.substring(2), 1, 4, scale, 0);
            }
        }
        this.text = LocalizationManager.translate(text);
    }

    /**
     * Draws nothing without a font. The TextBox path is placed at the bone's world position only,
     * while the plain-text path also adds the attachment's x and y and offsetX and offsetY.
     */
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Skeleton skeleton, Bone bone, Attachment attachment) {
        if (font == null) {
            return;
        }
        if (textBox != null) {
            if (slot != null) {
                // Tints the whole box with the slot's current color, so slot color keys in the
                // animation reach the text.
                textBox.drawTinted(polygonSpriteBatch, bone.getWorldX(),
                        bone.getWorldY(), scale * bone.getWorldScaleX(), scale * bone.getWorldScaleY(), slot.getColor());
            } else {
                textBox.draw(polygonSpriteBatch, bone.getWorldX(),
                        bone.getWorldY(), scale * bone.getWorldScaleX(), scale * bone.getWorldScaleY());
            }
        } else {
            // With a slot, red, green and blue still come from color; only alpha follows the slot,
            // as (int) (255 * a), so a = 0.5 gives 127.
            if (slot != null) {
                // Subtracting half the scaled text size centres the text. For example, a width of
                // 100 with bone.getWorldScaleX() 2 and scale 0.5 shifts x left by 50. The rotation origin is
                // the same half size, so the text turns about its centre.
                font.drawRotatedColoredXY(text, polygonSpriteBatch, bone.getWorldX() + ((RegionAttachment) attachment).getX() - (font.getTextWidth(text) * bone.getWorldScaleX() * scale) / 2 + offsetX,
                        bone.getWorldY() + ((RegionAttachment) attachment).getY() - (font.getLineHeight() * bone.getWorldScaleY() * scale) / 2 + offsetY,
                        color.red, color.green, color.blue, (int) (255 * slot.getColor().a), scale * bone.getWorldScaleX(), scale * bone.getWorldScaleY(),
                        scale * (font.getTextWidth(text) * bone.getWorldScaleX() / 2), (font.getLineHeight() * bone.getWorldScaleY() * scale) / 2, bone.getRotation());
            } else {
                // Without a slot, the stored color, alpha included, is used unchanged.
                font.drawRotatedColoredXY(text, polygonSpriteBatch, bone.getWorldX() + ((RegionAttachment) attachment).getX() - (font.getTextWidth(text) * bone.getWorldScaleX() * scale) / 2 + offsetX,
                        bone.getWorldY() + ((RegionAttachment) attachment).getY() - (font.getLineHeight() * bone.getWorldScaleY() * scale) / 2 + offsetY,
                        color.red, color.green, color.blue, color.alpha, scale * bone.getWorldScaleX(), scale * bone.getWorldScaleY(),
                        scale * (font.getTextWidth(text) * bone.getWorldScaleX() / 2), (font.getLineHeight() * bone.getWorldScaleY() * scale) / 2, bone.getRotation());
            }
        }
    }

    /**
     * Stores the given object itself, so later changes made to that ColorRGBA through other
     * references also show in the text.
     */
    public void setColor(ColorRGBA color) {
        colorSet = true;
        this.color = color;
    }

    /**
     * Changes offsets and scale but leaves color and colorSet as they were.
     */
    public void setOffset(float x, float y, float s) {
        offsetX = x;
        offsetY = y;
        scale = s;
    }

    /**
     * Same as setOffset plus setColor in one call; the integer offsets become floats.
     */
    public void setLayout(int xOffset, int yOffset, float scale, ColorRGBA color) {
        offsetX = xOffset;
        offsetY = yOffset;
        this.scale = scale;
        this.color = color;
        colorSet = true;
    }
}
