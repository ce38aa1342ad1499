package org.drabedex.client.game;

/** Game phases for the client-side game state. */
public enum GamePhase { RPS, PLAYING, GAME_OVER }
