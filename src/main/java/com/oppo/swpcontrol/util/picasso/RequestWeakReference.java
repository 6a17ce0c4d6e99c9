/*
 * Weak reference that carries its Action, so a reference taken from the queue shows which Action
 * lost its referent.
 */
package com.oppo.swpcontrol.util.picasso;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class RequestWeakReference<M> extends WeakReference<M> {
   final Action action;

   public RequestWeakReference(Action action,  M referent,  ReferenceQueue<? super M> q) {
     super(referent, q);
     this.action = action;
   }
 }
