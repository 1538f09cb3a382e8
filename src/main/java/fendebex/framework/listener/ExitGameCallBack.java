package fendebex.framework.listener;

/**
 * Told when the player leaves the game from the channel's exit screen; the channel has none.
 */
public interface ExitGameCallBack {
}
