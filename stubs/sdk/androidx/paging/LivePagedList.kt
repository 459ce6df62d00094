// Stand-in for androidx.paging:paging-runtime-ktx 2.x (not served here at a 2.x version): the
// toLiveData extensions the code calls, handing on to paging-runtime's LivePagedListBuilder.
package androidx.paging

import androidx.lifecycle.LiveData
import java.util.concurrent.Executor

fun <Key, Value> DataSource.Factory<Key, Value>.toLiveData(config: PagedList.Config): LiveData<PagedList<Value>> =
    LivePagedListBuilder(this, config).build()

fun <Key, Value> DataSource.Factory<Key, Value>.toLiveData(
    pageSize: Int,
    fetchExecutor: Executor? = null
): LiveData<PagedList<Value>> =
    LivePagedListBuilder(this, pageSize).apply { fetchExecutor?.let { setFetchExecutor(it) } }.build()
