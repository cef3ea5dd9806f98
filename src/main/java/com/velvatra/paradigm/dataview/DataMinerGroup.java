/*
 * Composite DataMiner that starts one child miner per registered MinerCreator and tells its own
 * observer it is ready only once every creator has a non-null result. Each child is tagged with
 * its creator so the shared inner observer can map callbacks back to it, and results and miners
 * are stored by that creator. Creators must be added before start; errors from children are passed
 * straight on.
 */
package com.velvatra.paradigm.dataview;

import androidx.collection.ArrayMap;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.util.ArrayList;

public class DataMinerGroup<T> extends DataMiner<T> {

    public interface MinerCreator {
        DataMiner createMiner(DataMinerObserver observer);
    }
    /**
     * Insertion order sets the indexes used by getMiner.
     */
    ArrayList<MinerCreator> creators = new ArrayList<>();
    /**
     * Filled when a child reports ready, not when it is started.
     */
    volatile ArrayMap<MinerCreator, DataMiner> miners = new ArrayMap<>();
    volatile ArrayMap<MinerCreator, Object> results = new ArrayMap<>();

    public DataMinerGroup(DataMinerObserver observer) {
        super(null, observer);
        AppMethodBeat.i(18961);
        // innerObserver reads this field only when a callback fires, so assigning it here, after
        // the field initializers, is enough.
        this.observer = observer;
        AppMethodBeat.o(18961);
    }

    private DataMinerObserver observer;

    private DataMinerObserver innerObserver = new DataMinerObserver() {
        @Override
        public boolean onError(DataMiner dataMiner, Throwable throwable) {
            AppMethodBeat.i(18958);
            observer.onError(dataMiner, throwable);
            AppMethodBeat.o(18958);
            // Returns false whatever the outer observer returned.
            return false;
        }

        @Override
        public void onMinerReady(DataMiner dataMiner) {
            AppMethodBeat.i(18959);
            MinerCreator creator = (MinerCreator) dataMiner.getTag();
            // A child whose getData() is null does not count as ready. Example: with two creators,
            // the first ready child stores its result and nothing is reported; the second
            // completes the set and the group reports ready once.
            results.put(creator, dataMiner.getData());
            miners.put(creator, dataMiner);
            if(allCreatorsHaveResults()) {
                observer.onMinerReady(DataMinerGroup.this);
            }
            AppMethodBeat.o(18959);
        }
    };

    private boolean allCreatorsHaveResults(){
        AppMethodBeat.i(18960);
        int creatorCount = creators.size();
        for(int i = 0 ; i < creatorCount; i ++){
            MinerCreator creator = creators.get(i);
            if(results.get(creator) == null){
                AppMethodBeat.o(18960);
                return false;
            }
        }
        AppMethodBeat.o(18960);
        return true;
    }

    public void addCreator(MinerCreator creator){
        AppMethodBeat.i(18962);
        this.creators.add(creator);
        AppMethodBeat.o(18962);
    }

    @Override
    public void start() {
        AppMethodBeat.i(18963);
        int creatorCount = creators.size();
        for(int i = 0 ; i < creatorCount; i ++){
            MinerCreator creator = creators.get(i);
            DataMiner miner = creator.createMiner(innerObserver);
            // A creator that returns null starts no miner, so its result stays null and the group
            // never reports ready.
            if(miner != null) {
                miner.setTag(creator);
                miner.start();
            }
        }
        AppMethodBeat.o(18963);
    }

    public DataMiner getMiner(int index){
        AppMethodBeat.i(18964);
        // Null until that child has reported ready; an index outside the creator list throws
        // IndexOutOfBoundsException.
        DataMiner miner = miners.get(creators.get(index));
        AppMethodBeat.o(18964);
        return miner;
    }
}
