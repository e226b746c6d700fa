package unnamed;

public class ChainTask extends BaseChain {

    public ChainTask(){
        super();
        attachCounterListener();
    }

    private void attachCounterListener()
    {
        setOrdering(1);
        // Adds a fade, the chain link and a second fade, in that order.
        addTransition(new FadeTransition(2))
                .addTransition(new ChainLink())
                .addTransition(new FadeTransition(1));
    }
}
