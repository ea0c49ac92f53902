import java.util.TimerTask;

// Timer task that advances the game canvas's move, push and animation counters on each run.
final class GameTickTask extends TimerTask {
    private final SokobanCanvas target;

    GameTickTask(SokobanCanvas canvas) {
        target = canvas;
    }

    public final void run() {
        // Cycles 0 to 5: six runs per loop, wrapping after 5.
        if(target.moveTick < 5)
            target.moveTick++;
        else
            target.moveTick = 0;

        if(target.pushTick < 5)
            target.pushTick++;
        else
            target.pushTick = 0;

        target.animTickA++;
        target.breakTickA++;
        target.breakTickB++;
        target.breakTickC++;
        target.animTickB++;
        target.animTickC++;
        target.goTickA++;
        target.goTickB++;
        target.goTickC++;
    }
}
