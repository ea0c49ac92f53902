import java.util.TimerTask;

// Timer task that advances the shared frame and tick counters on each run.
final class TickCountersTask extends TimerTask {
    private final TickCounters target;

    TickCountersTask(TickCounters tickCounters) {
        target = tickCounters;
    }

    public final void run() {
        // The cast requires the target to be a GameCanvasBase; tempIndex counts runs while running
        // and resets otherwise.
        if(target.running)
            ((GameCanvasBase)target).tempIndex++;
        else
            ((GameCanvasBase)target).tempIndex = 0;

        // Cycles 0 to 5: six runs per loop, wrapping after 5.
        if(target.frame < 5)
            target.frame++;
        else
            target.frame = 0;

        if(target.subFrame < 5)
            target.subFrame++;
        else
            target.subFrame = 0;

        target.tickA++;
        target.tickB++;
        target.tickC++;
        target.tickD++;
        target.tickE++;
        target.tickF++;
        target.tickG++;
        target.tickH++;
        target.tickI++;
    }
}
