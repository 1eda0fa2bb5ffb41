package com.soldario.aiCharts.Base;

/**
 * The Class ChangeMessage.
 *
 */
class ChangeMessage {

    /** Empty change call ('unknown' action is used). */
    public static final ChangeMessage EMPTY = new ChangeMessage(ActionType.Unknown, null, null);

    /** The old value. */
    public final Object OldValue;

    /** The new value. */
    public final Object NewValue;

    /** The action. */
    public final ActionType Action;

    /**
     * Instantiates a new change message.
     *
     * @param action the action
     * @param oldValue the old value
     * @param newValue the new value
     */
    public ChangeMessage(ActionType action, Object oldValue, Object newValue) {
        // The three fields are final and set only here, so a message never changes after
        // construction. EMPTY is one shared instance with the Unknown action and null values.
        Action = action;
        OldValue = oldValue;
        NewValue = newValue;
    }

    /**
     * Values of this enumeration represents the
     * chart collection modification actions.
     */
    enum ActionType {
        /** The unknown. */
        Unknown,
        /** The add. */
        Add,
        /** The remove. */
        Remove,
        /** The clear. */
        Clear,
        /** The property changed. */
        PropertyChanged
    }
}
