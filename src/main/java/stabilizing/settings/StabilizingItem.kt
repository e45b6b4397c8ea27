package stabilizing.settings

/**
 * Item of the stabilizing settings list.
 *
 */
class StabilizingItem
