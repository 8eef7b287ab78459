package RENBEVO;

/**
 * Receives the commands of a RENBEVOControl: eventInfo1 is the active chain, eventInfo2 is
 * {upDownPos, leftRightPos, code}, pointPress is {containerId, slot, box, touchValue, touchType}
 * (all -1 for keys).
 */
public interface RENBEVOCommandListener {
    public void commandPerformed(int[] eventInfo1, int[] eventInfo2, int[] pointPress);
}
