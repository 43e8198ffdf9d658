/*
 * Callback for a ParticleEffect starting and completing; each call receives the effect that raised
 * it.
 */
package com.taltavik.gamemanager;

public interface ParticleEffectEventListener
{
    void onEffectStarted(ParticleEffect effect);
    void onEffectCompleted(ParticleEffect effect);
}
