package ait.vn.manager;

/**
 * Whether the guiding (mission) popup has a pause layer over it.
 */
public enum PauseState {
	NotAddPauedlayer, AddedPauseLayer
}
