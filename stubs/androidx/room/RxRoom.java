// Stand-in for androidx.room.RxRoom of room-rxjava2 2.2.x (not served): the two calls ImageDaoImpl makes.
package androidx.room;

import androidx.annotation.NonNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;

public class RxRoom {

    /**
     * Runs the query on subscription and again each time one of the tables changes. The query runs
     * on the database's query executor (its transaction executor when inTransaction); a query that
     * returns null emits nothing for that run.
     */
    public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
            final String[] tableNames, final Callable<T> callable) {
        final Scheduler scheduler = Schedulers.from(inTransaction
                ? database.getTransactionExecutor() : database.getQueryExecutor());
        final Maybe<T> query = Maybe.fromCallable(callable);
        return Flowable.<Set<String>>create(source -> {
            // the tracker calls back on its own thread, so the first emission and the changes are serialized
            final FlowableEmitter<Set<String>> emitter = source.serialize();
            final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                @Override
                public void onInvalidated(@NonNull Set<String> tables) {
                    emitter.onNext(tables);
                }
            };
            database.getInvalidationTracker().addObserver(observer);
            emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
            emitter.onNext(Collections.<String>emptySet());
        }, BackpressureStrategy.LATEST)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .flatMapMaybe(tables -> query);
    }

    /**
     * Runs the query once per subscription; its errors (EmptyResultSetException) go to the Single.
     */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
