/*
 * Runs one task's work on its own thread, using the manager, task, context and code fixed by the
 * constructor. run takes one of three paths. When l.a returns false for the task's URL, only 996
 * goes to ServiceInterface.a. When task.ac_2.i is false, the caller's code is passed on and
 * h.access$2800 runs at once. Otherwise n.a is called on the URL up to four times, its result goes
 * through d.a and m_2.a, and the caller's code is passed on only if every step succeeds; failures
 * send 1014.
 */
package cn.jpush.android.a;

import android.content.Context;

import cn.jpush.android.service.ServiceInterface;

final class DownloadThread extends Thread
{

    /**
     * manager and task share type h but have different roles: run reads all task data from task
     * and passes manager only as the first argument of h.access$2800.
     */
    DownloadThread(h manager, h task, Context context, int code)
    {
        this.manager = manager;
        this.task = task;
        this.context = context;
        this.code = code;
    }

    public final void run()
    {
        String url = task.ac_2.j;
        String taskId = task.c;
        if(!l.a(url))
        {
            ServiceInterface.a(task.c, 996, context);
        } else
        if(task.ac_2.i)
        {
            String content = null;
            // downloaded becomes true at the first result that n.a(String) returns false for, and
            // the loop stops there; content keeps that result.
            boolean downloaded = false;
            // up to four attempts to fetch the content
            for(int attempt = 0; attempt < 4; attempt++)
            {
                content = cn.jpush.android.c.n.a(url, 5, 5000L);
                if(!cn.jpush.android.c.n.a(content))
                {
                    downloaded = true;
                    break;
                }
            }
            // After four rejected results, codes 1014 and 1021 are sent (the second with a value
            // from a.b on the context and URL), r.b is called and run ends without writing
            // anything.
            if(!downloaded)
            {
                ServiceInterface.a(taskId, 1014, context);
                ServiceInterface.a(taskId, 1021, cn.jpush.android.c.a.b(context, url), context);
                cn.jpush.android.c.r.b();
                return;
            }
            String baseUrl = url.substring(0, url.lastIndexOf("") + 1);
            // d.a gets the task's ac_2.k, the base URL, the task id and task.f(); a false return
            // sends 1014 and ends run before any file path is built.
            if(!d.a(task.ac_2.k, context, baseUrl, taskId, task.f()))
            {
                cn.jpush.android.c.r.b();
                ServiceInterface.a(taskId, 1014, context);
                return;
            }
            String filePath;
            // task.f() picks both the directory source (k.b or k.a) and whether strings[1] follows
            // the task id; both paths include the task id.
            if(task.f())
                filePath = (new StringBuilder()).append(cn.jpush.android.c.k.b(context, taskId)).append(taskId).append(strings[1]).toString();
            else
                filePath = (new StringBuilder()).append(cn.jpush.android.c.k.a(context, taskId)).append(taskId).toString();
            // Only when m_2.a returns true is the path stored in ac_2.n with strings[0] in front,
            // and only then are the caller's code and h.access$2800 reached; otherwise 1014 is
            // sent.
            if(cn.jpush.android.c.m_2.a(filePath, content, context))
            {
                task.ac_2.n = (new StringBuilder(strings[0])).append(filePath).toString();
                ServiceInterface.a(taskId, code, context);
                h.access$2800(manager, task, context);
                return;
            } else
            {
                ServiceInterface.a(taskId, 1014, context);
                return;
            }
        } else
        {
            // With ac_2.i false nothing is fetched or written; the task goes straight to the same
            // two calls as the success path.
            ServiceInterface.a(taskId, code, context);
            h.access$2800(manager, task, context);
        }
    }

    // XOR-decodes an obfuscated string constant
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            // The key repeats every five characters by index, e.g. index 7 gives 7 % 5 = 2 and key
            // 15. Applying the same XOR twice restores the input.
            switch(index % 5)
            {
            case 0:
                key = 56;
                break;
            case 1:
                key = 96;
                break;
            case 2:
                key = 15;
                break;
            case 3:
                key = 3;
                break;
            default:
                key = 98;
                break;
            }
            chars[index] = (char)(key ^ chars[index]);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    private static final String strings[];
    final h manager;
    final h task;
    final Context context;
    final int code;

    /**
     * Runs once when the class loads, so both entries exist before any run builds a path from
     * them.
     */
    static 
    {
        String decoded[] = new String[2];
        decoded[0] = decode("");
        decoded[1] = decode("");
        strings = decoded;
    }
}
