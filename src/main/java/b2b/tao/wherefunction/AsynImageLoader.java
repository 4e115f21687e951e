package b2b.tao.wherefunction;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads bitmaps on one background thread and keeps them behind soft references, so memory can be
 * reclaimed under pressure. Results are delivered on the thread that created the loader.
 */
public class AsynImageLoader {
    private Map<String, SoftReference<Bitmap>> caches;//图片集合
    private List<Task> taskQueue;//待加载的任务队列
    private boolean isRunning = false;
    private static final String TAG = "AsyimageLoder";

    public interface ImageCallback {
        public void loadimage(String path, Bitmap bitmap);
    }

    public AsynImageLoader() {
        // Both are shared by the calling thread and the worker.
        caches = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
        taskQueue = Collections.synchronizedList(new ArrayList<Task>());
        isRunning = true;
        // The worker runs while isRunning is true. It waits on runnable until a new task is
        // queued.
        new Thread(runnable).start();//新开启的线程
    }

    public void shouImageAsyn(ImageView imageview, String path, int resid) {
        // The tag records which path the view currently wants, so a late callback for an earlier
        // path can be told apart.
        imageview.setTag(path);
        Bitmap bitmap = loadImageAsyn(path, getImageCallback(imageview, resid));
        if (bitmap == null) {
            imageview.setImageResource(resid);
        } else {
            imageview.setImageBitmap(bitmap);
        }
    }
//来源于shouImageAsyn方法
    private ImageCallback getImageCallback(final ImageView imageview, final int resid) {
        return new ImageCallback() {
            @Override
            public void loadimage(String path, Bitmap bitmap) {
                // A reused view may carry another path by the time this bitmap arrives. In that
                // case it keeps the bitmap of its new path if one is cached, else the placeholder
                // is shown.
                if (path.equals(imageview.getTag().toString())) {
                    imageview.setImageBitmap(bitmap);
                } else if (!caches.containsKey(imageview.getTag().toString())) {
                    imageview.setImageResource(resid);
                }
            }
        };
    }
//来源于shouImageAsyn方法
    public Bitmap loadImageAsyn(String path, ImageCallback callback) {
        // Returns the cached bitmap only while its soft reference is alive. A cleared entry is
        // removed and loaded again, and null tells the caller to show the placeholder.
        if (caches.containsKey(path)) {
            SoftReference<Bitmap> rf = caches.get(path);
            Bitmap bitmap = rf.get();
            if (bitmap != null) {
                return bitmap;
            }
            caches.remove(path);
        }
        if (!caches.containsKey(path)) {
            Task task = new Task();
            task.path = path;
            task.callback = callback;
            System.out.println("loder");
            // Task equality compares the path and the callback, so a request that is already queued
            // is not added twice.
            if (!taskQueue.contains(task)) {
                taskQueue.add(task);
                System.out.println("loadimage");
                //Runnable唤醒线程
                synchronized (runnable) {
                    // notify needs the monitor of runnable, which is the same object the worker
                    // waits on.
                    runnable.notify();
                }
            }
        }
        return null;
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Task task = (Task) msg.obj;
            task.callback.loadimage(task.path, task.bitmap);
        }
    };

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            while (isRunning) {
                while (taskQueue.size() > 0) {
                    Task task = taskQueue.remove(0);//删掉并返回此列表中指定位置的元素。
                    task.bitmap = PicUtil.getbitmap(task.path);
                    caches.put(task.path, new SoftReference<Bitmap>(task.bitmap));
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = task;
                        handler.sendMessage(msg);
                    }
                }
                synchronized (this) {
                    try {
                        // A task queued after the loop above ends is seen here, not waited past.
                        if (taskQueue.size() == 0) {
                            this.wait();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    class Task {
        String path;
        Bitmap bitmap;
        ImageCallback callback;

        /**
         * Two tasks are equal when their paths and callbacks are equal. The bitmap is ignored.
         */
        public boolean equals(Object object) {
            Task task = (Task) object;
            return task.path.equals(path) && task.callback == callback;
        }
    }
}
