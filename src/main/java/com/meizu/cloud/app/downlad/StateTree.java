/*
 * Builds a fixed table of which app states may directly follow which, covering payment, URL
 * fetching, downloading, patching, deleting and installing, and answers one-step transition
 * questions against it. initStateTree fills the shared static tree, and isChildNode and
 * isParentNode only read it, so their answers rest on that call having run first. The same state
 * is added under more than one parent (TASK_COMPLETED under NOT_INSTALL and under TASK_STARTED,
 * for instance), and each node exposes a collection of parents as well as its list of children.
 */
package com.meizu.cloud.app.downlad;

import com.meizu.cloud.app.downlad.State.DefaultState;
import com.meizu.cloud.app.downlad.State.DownloadState;
import com.meizu.cloud.app.downlad.State.InstallState;
import com.meizu.cloud.app.downlad.State.PatchState;
import com.meizu.cloud.app.downlad.State.PaymentState;
import com.meizu.cloud.app.downlad.State.StateEnum;
import com.meizu.cloud.app.downlad.State.UrlState;

public class StateTree {
    /**
     * Shared static tree that starts empty and is filled only by initStateTree; both queries look
     * their nodes up in it by state value.
     */
    public final static Tree<StateEnum> STATE_NODE_TREE = new Tree<>();

    // Each child node is a state that may follow its parent state.
    public static void initStateTree() {
        // NOT_INSTALL is the root, added with a null parent; every later call finds its parent
        // with getNode, and each such parent was added by an earlier call, so reordering these
        // lines could look up a state before it has been added.
        STATE_NODE_TREE.addNode(null, DefaultState.NOT_INSTALL);
        // A completed download may be reported straight from NOT_INSTALL, skipping the URL and
        // download steps.
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DefaultState.NOT_INSTALL), DownloadState.TASK_COMPLETED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DefaultState.NOT_INSTALL), UrlState.SUCCESS);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DefaultState.NOT_INSTALL), PaymentState.PAYING);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PaymentState.PAYING), PaymentState.FAILURE);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PaymentState.PAYING), PaymentState.CANCEL);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PaymentState.PAYING), PaymentState.SUCCESS);
        // Once payment succeeds, the flow may go on to create a download task or jump directly to
        // a successful install.
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PaymentState.SUCCESS), DownloadState.TASK_CREATED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PaymentState.SUCCESS), InstallState.INSTALL_SUCCESS);

        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DefaultState.NOT_INSTALL), UrlState.FETCHING);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(UrlState.FETCHING), UrlState.CANCEL);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(UrlState.FETCHING), UrlState.FAILURE);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(UrlState.FETCHING), UrlState.SUCCESS);

        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(UrlState.SUCCESS), DownloadState.TASK_PAUSED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(UrlState.SUCCESS), DownloadState.TASK_CREATED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_CREATED), DownloadState.TASK_ERROR);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_CREATED), DownloadState.TASK_REMOVED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_CREATED), DownloadState.TASK_PAUSED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_CREATED), DownloadState.TASK_WAITING);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_CREATED), DownloadState.TASK_STARTED);

        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_WAITING), DownloadState.TASK_ERROR);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_WAITING), DownloadState.TASK_REMOVED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_WAITING), DownloadState.TASK_PAUSED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_WAITING), DownloadState.TASK_STARTED);

        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_STARTED), DownloadState.TASK_ERROR);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_STARTED), DownloadState.TASK_REMOVED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_STARTED), DownloadState.TASK_PAUSED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_STARTED), DownloadState.TASK_COMPLETED);
        // A started task may follow itself, so repeated started reports count as a valid step.
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_STARTED), DownloadState.TASK_STARTED);

        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_COMPLETED), InstallState.INSTALL_START);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(InstallState.INSTALL_START), InstallState.INSTALL_FAILURE);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(InstallState.INSTALL_START), InstallState.INSTALL_SUCCESS);

        // A completed download branches three ways: plain install, patching first, or deleting
        // first, each of which can lead on to INSTALL_START.
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_COMPLETED), PatchState.PATCHING);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PatchState.PATCHING), PatchState.PATCHED_FAILURE);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PatchState.PATCHING), PatchState.PATCHED_SUCCESS);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PatchState.PATCHED_SUCCESS), InstallState.INSTALL_START);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(PatchState.PATCHED_SUCCESS), InstallState.INSTALL_FAILURE);


        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_COMPLETED), InstallState.DELETE_START);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(InstallState.DELETE_START), InstallState.DELETE_FAILURE);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(InstallState.DELETE_START), InstallState.DELETE_SUCCESS);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(InstallState.DELETE_SUCCESS), InstallState.INSTALL_START);

        // Paused and resumed point at each other, so a task can cycle between them any number of
        // times before it is created again, starts or is removed.
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_PAUSED), DownloadState.TASK_RESUME);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_PAUSED), DownloadState.TASK_REMOVED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_PAUSED), DownloadState.TASK_CREATED);

        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_RESUME), DownloadState.TASK_PAUSED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_RESUME), DownloadState.TASK_CREATED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_RESUME), DownloadState.TASK_WAITING);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_RESUME), DownloadState.TASK_STARTED);
        STATE_NODE_TREE.addNode(STATE_NODE_TREE.getNode(DownloadState.TASK_RESUME), DownloadState.TASK_REMOVED);
    }

    /**
     * Returns true only when goal is a direct child of current, that is, goal may immediately
     * follow current; deeper descendants are not searched. For example
     * isChildNode(UrlState.FETCHING, UrlState.SUCCESS) is true from the edge added above, while
     * isChildNode(UrlState.SUCCESS, UrlState.FETCHING) is false because SUCCESS only leads to
     * TASK_PAUSED and TASK_CREATED.
     */
    public static boolean isChildNode(StateEnum current, StateEnum goal) {
        TreeNode<StateEnum> currentTreeNode = STATE_NODE_TREE.getNode(current);
        // A state with no node in the tree has no successors, so the method falls through to
        // false.
        if (currentTreeNode != null) {
            for (TreeNode<StateEnum> child : currentTreeNode.nodelist) {
                if (child.t.equals(goal)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Mirror of isChildNode over the parent collection: true when current may directly follow
     * goal. For example isParentNode(UrlState.CANCEL, UrlState.FETCHING) is true, since CANCEL was
     * added only under FETCHING.
     */
    public static boolean isParentNode(StateEnum current, StateEnum goal) {
        TreeNode<StateEnum> currentTreeNode = STATE_NODE_TREE.getNode(current);
        if (currentTreeNode != null) {
            for (TreeNode<StateEnum> parent : currentTreeNode.parent) {
                if (parent.t.equals(goal)) {
                    return true;
                }
            }
        }
        return false;
    }
}
