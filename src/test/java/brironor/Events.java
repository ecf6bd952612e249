package brironor;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.intel.dcm.intf.plugin.helpers.NodeCommEventHandler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Collects what the plug-in hands back, in order, and lets a test wait for it. */
class Events implements NodeCommEventHandler {
	private final LinkedBlockingQueue<Object[]> queue = new LinkedBlockingQueue<>();

	@Override
	public void handleEvent(Object data, Throwable error) {
		queue.add(new Object[] { data, error });
	}

	/** The data of the next event, which must carry no error. */
	@SuppressWarnings("unchecked")
	<T> T data() throws InterruptedException {
		Object[] event = next();
		assertNull(event[1], () -> "unexpected error " + event[1]);
		return (T) event[0];
	}

	/** The error of the next event. */
	Throwable error() throws InterruptedException {
		Object[] event = next();
		assertNotNull(event[1], () -> "expected an error, got " + event[0]);
		return (Throwable) event[1];
	}

	boolean isEmptyAfter(long millis) throws InterruptedException {
		return queue.poll(millis, TimeUnit.MILLISECONDS) == null;
	}

	private Object[] next() throws InterruptedException {
		Object[] event = queue.poll(15, TimeUnit.SECONDS);
		assertNotNull(event, "no event");
		return event;
	}
}
