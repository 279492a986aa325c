/*
 * Gives EventBus a ready-made table of which methods on each listed Android screen, fragment or
 * view receive which event types. This way registering one of these classes needs no reflective
 * scan for annotated methods. A static initializer fills one shared map once, keyed by subscriber
 * class, and getSubscriberInfo only reads from it afterwards. Each entry names a handler method by
 * its exact name, its single event parameter type, its delivery thread, and optionally a priority
 * and a sticky flag.
 */
package com.almeza.live;

import happy.LiveShowActivity;
import happy.LivingTransitActivity;
import happy.MessageCenterActivity;
import happy.MessageCenterContentActivity;
import happy.RankHallFragment;
import happy.RankHallFragmentBak;
import happy.event.ChatEvent;
import happy.event.MainEvent;
import happy.event.PanelEvent;
import happy.entity.MessageCenterType;
import happy.entity.MessageEvent;
import happy.entity.MessageInfo;
import happy.signal.ChatSignal;
import happy.ui.LoginActivity;
import happy.ui.MainActivity;
import happy.ui.MicListFragment;
import happy.ui.StartActivity;
import happy.ui.animation.CocosFragment;
import happy.ui.chat.VideoChatActivity;
import happy.ui.guard.BecomeGuardBottomDialogFragment;
import happy.ui.guard.PkGuardBottomDialogFragment;
import happy.ui.hometab.MainFragment;
import happy.ui.minetab.PersonInfoFragment;
import happy.ui.svg.AnimationStateEvent;
import happy.view.OverlayView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * The index only takes effect once an instance is added to an EventBus builder before the bus is
 * built; classes absent from the map are still found by EventBus's reflection fallback.
 */
public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact runtime class. It is written only during class initialization, which
     * makes the finished map visible to every thread without locking.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The boolean true asks EventBus to also look up the superclass's info. The method names
        // are resolved by reflection at registration time, so renaming a handler or changing its
        // parameter type breaks registration at runtime, not at build time.
        putSubscriberInfo(new SimpleSubscriberInfo(MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MainEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(RankHallFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(MessageCenterContentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageInfo.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(LoginActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MainEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(PersonInfoFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageInfo.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(MainFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(LivingTransitActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(BecomeGuardBottomDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMessage", MessageEvent.class, ThreadMode.MAIN),
        }));

        // The extra arguments are priority 0 and sticky true. On registration, this handler
        // immediately receives the last MessageEvent that was posted as sticky, as well as later
        // ones.
        putSubscriberInfo(new SimpleSubscriberInfo(MicListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(PkGuardBottomDialogFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventMessage", MessageEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(MessageCenterActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageCenterType.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(CocosFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventState", AnimationStateEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(VideoChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ChatSignal.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ChatEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(OverlayView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", PanelEvent.class, ThreadMode.MAIN),
        }));

        // StartActivity receives MessageEvent through a method named onEventState, not onEvent.
        // The string must match the real method name exactly.
        putSubscriberInfo(new SimpleSubscriberInfo(StartActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEventState", MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MainEvent.class, ThreadMode.MAIN),
        }));

        // Every posted MessageEvent reaches three handlers here: onEvent and onEventState on the
        // main thread, and the sticky getListN on a background thread. getListN therefore runs
        // concurrently with the main-thread handlers and must not touch UI state directly.
        putSubscriberInfo(new SimpleSubscriberInfo(LiveShowActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageInfo.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", MessageCenterType.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("getListN", MessageEvent.class, ThreadMode.BACKGROUND, 0, true),
            new SubscriberMethodInfo("onEventState", MessageEvent.class, ThreadMode.MAIN),
        }));

        putSubscriberInfo(new SimpleSubscriberInfo(RankHallFragmentBak.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", MessageEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * HashMap.put replaces any earlier entry, so if a class were listed twice, only the last list
     * of methods would be used.
     */
    private static void putSubscriberInfo(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // For a class not in the map, this returns null. EventBus then falls back to scanning that
        // class by reflection, unless the bus was built to use the index strictly.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
