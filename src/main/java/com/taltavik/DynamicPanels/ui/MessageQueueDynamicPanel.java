/*
 * Holds floating text messages in two lists and animates them one frame per update call, at an
 * assumed 60 frames per second. addMessage only fills movingPanels. Moving messages drift by their
 * velocity and, if they stop at a target, fade out over their remaining time. Scaling messages
 * stay in place, grow, hold and then shrink. Both lists drop a message once its timeLeft reaches
 * zero, and draw renders every remaining message centred on its x position.
 */
package com.taltavik.DynamicPanels.ui;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.ext_gamemanager.GameManagerUtility;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.riextensions.utilities.Debug;

public class MessageQueueDynamicPanel {


	public ArrayList movingPanels;
	public ArrayList scalingPanels;
	public boolean active = false;

	public MessageQueueDynamicPanel () {
		movingPanels = new ArrayList();
		scalingPanels = new ArrayList();
	}

	/**
	 * The font and skipDB are set after construction. draw needs a non-null font.
	 */
	public void addMessage (GameFont font, String text, int text_width, Point startPos, Point endPos, int duration, int travel_time, int fade_time, float scaleStart, boolean smooth, float endScale, boolean skipDB) {

		MessageDynamicPanel message = new MessageDynamicPanel(text, text_width, startPos, endPos, duration, travel_time, fade_time, scaleStart, smooth, endScale);
		message.skipDB = skipDB;
		message.font = font;

		movingPanels.add(message);

	}

	public void draw (PolygonSpriteBatch pbg) {

		MessageDynamicPanel message;
		for (int i = 0; i < movingPanels.size(); i++) {
			message = (MessageDynamicPanel) movingPanels.get(i);

			if (message.font == null) {
				Debug.print("Warning!!! MessageDynamicPanelFont is not set in MessageDynamicPanelQueue.cs", Debug.logLevel);
				// A message without a font ends drawing for itself and every message after it, in
				// both lists, for this frame.
				return;
			}			
			

			float text_width = message.font.getStringWidth(message.text) * message.scale;



			// fadeDuration is the timeLeft when fading began, so the ratio rises from 0 to 1. With
			// fadeDuration 600 and timeLeft 300, the ratio is 0.5 and alpha is 127.5.
			if (message.fading) {
				//fade
				
				float ratio = (message.fadeDuration - message.timeLeft) / (float) message.fadeDuration;
				message.alpha = 255 - (255 * ratio);
				
			} else {
				message.alpha = 255;
			}
			
			// Moving messages are raised by half a line height, while scaling messages are drawn
			// at position.y at full alpha.
			message.font.drawString(message.text, pbg, (int) (message.position.x - text_width / 2f), (int) message.position.y - message.font.getLineHeight() / 2f, message.red, message.green, message.blue, (int) message.alpha, message.scale);
		}

		for (int i = 0; i < scalingPanels.size(); i++) {
			message = (MessageDynamicPanel) scalingPanels.get(i);

			if (message.font == null) {
				Debug.print("Warning!!! MessageDynamicPanelFont is not set in MessageDynamicPanelQueue.cs", Debug.logLevel);
				return;
			}			

			float text_width = message.font.getStringWidth(message.text) * message.scale;
			message.font.drawString(message.text, pbg, (int) (message.position.x - text_width / 2f), (int)message.position.y, message.red, message.green, message.blue, 255, message.scale);
		}

	}

	public void update () {

		MessageDynamicPanel mess;
		for (int i = 0; i < movingPanels.size(); i++) {
			mess = (MessageDynamicPanel) movingPanels.get(i);
			// A stop-at-target message moves only vertically, and only while its distance from
			// endPosition.y is below maxDistance. Once that no longer holds, it starts fading over
			// its remaining time. Other messages move by both velocity components and never fade.
			if (mess.stopAtTarget) {
				if (Math.abs(mess.position.y - mess.endPosition.y) < mess.maxDistance) {
					mess.position.y = mess.position.y + mess.velocity.y;
				} else {
					if (!mess.fading) {

						// start fading out
						mess.fading = true;
						mess.fadeDuration = mess.timeLeft;
					}
				}
			} else {
				mess.position.x = mess.position.x + mess.velocity.x;
				mess.position.y = mess.position.y + mess.velocity.y;
			}

			// Each call counts as one 60 fps frame, about 16.67 ms.
			mess.timeLeft -= 1000 / 60f;
			if (mess.timeLeft <= 0) {
				movingPanels.remove(mess);
			}
		}

		// The phases depend on timeLeft against duration. With duration 3000, scale eases toward
		// targetScale while timeLeft is at least 2000, holds between 1000 and 2000, and shrinks
		// for the last 1000.
		for (int i = 0; i < scalingPanels.size(); i++) {
			mess = (MessageDynamicPanel) scalingPanels.get(i);

			mess.timeLeft -= 1000/60f;
			if (mess.timeLeft <= 0) {
				scalingPanels.remove(mess);
			} else if (mess.timeLeft >= 1000 + (mess.duration - 2000)) {
				//grow
				mess.scale = GameManagerUtility.lerp(mess.scale, mess.targetScale, 0.1f);
			} else if (mess.timeLeft <= 1000) {
				//shrink
				mess.scale = GameManagerUtility.decrease(mess.scale, 0.05f);
			}
		}

	}

}
