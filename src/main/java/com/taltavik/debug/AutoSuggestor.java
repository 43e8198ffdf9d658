/*
 * Sets up a suggestion popup for a Swing text field: the constructor copies the suggestion
 * strings, attaches a document listener to the field, creates a window owned by the given window
 * with a one-column panel, and then binds the Down key. Typing reaches this object through the
 * listener, and key releases through the two bound actions. typedText, selectedIndex, matchCount
 * and lastIndex start at empty text and zero.
 */
package com.taltavik.debug;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AutoSuggestor {

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor attaches it to the document.
     */
    public DocumentListener documentListener = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent de) {
        }

        @Override
        public void removeUpdate(DocumentEvent de) {
        }

        @Override
        public void changedUpdate(DocumentEvent de) {
        }
    };
    public final Window owner;
    public final Color borderColor;
    public final JTextField textField;
    public final Color foregroundColor;
    /**
     * Raw list holding copies of the strings given to setSuggestions; it is final, so it is
     * refilled in place rather than replaced.
     */
    public final ArrayList suggestions = new ArrayList();
    public String typedText;
    public int selectedIndex;
    public int matchCount;
    public int lastIndex;

    public JWindow popup;
    public JPanel listPanel;

    public AutoSuggestor(JTextField textField, Window owner, ArrayList suggestions, Color bgColor, Color foreground, Color border, float opacity) {

        this.textField = textField;
        foregroundColor = foreground;
        this.owner = owner;
        borderColor = border;
        this.textField.getDocument().addDocumentListener(documentListener);
        setSuggestions(suggestions);
        typedText = "";
        selectedIndex = 0;
        matchCount = 0;
        lastIndex = 0;
        popup = new JWindow(owner);
        popup.requestFocus();
        popup.setName("Find");
        // Window opacity must lie between 0 and 1, otherwise AWT throws IllegalArgumentException.
        popup.setOpacity(opacity);
        listPanel = new JPanel();
        // Zero rows with one column lets the panel hold any number of entries stacked vertically.
        listPanel.setLayout(new GridLayout(0, 1));
        listPanel.setBackground(bgColor);

        // Has to come after the panel is created, because half of the bindings are installed on
        // listPanel.
        bindKeys();


    }

    public final void bindKeys() {
        // The true flag binds the release of Down, not the press, and this map applies only while
        // the text field itself has focus.
        textField.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true), "Down released");
        textField.getActionMap().put("Down released", new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
            }
        });

        // On the list panel the same release binding fires whenever focus is on any component
        // inside the panel.
        listPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0, true), "Down released");
        listPanel.getActionMap().put("Down released", new AbstractAction() {
            public int index = 0;

            @Override
            public void actionPerformed(ActionEvent ae) {

            }

        });
    }

    public JTextField getTextField() {
        return textField;
    }

    public void setSuggestions(ArrayList suggestions) {
        // Clearing first means a null argument leaves an empty list. Elements are cast to String
        // as they are read, so a non-String element throws ClassCastException once the earlier
        // elements are already copied.
        this.suggestions.clear();

        if (suggestions == null)
            return;

        for (String s : (ArrayList<String>) suggestions)
            this.suggestions.add(s);
    }
}
