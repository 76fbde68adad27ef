/*
 * Records one scene as purchased: when invoked, it writes a single ScenePurchase for the stored
 * scene id with true through the scene DAO. The fragment's payment result runs it as a Kovenant
 * background task.
 */
package io.moreless.tide2.scene.detail;

import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.model.ScenePurchase;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class SceneUpdateTask extends Lambda implements Function0 {
   final SceneDao sceneDao;
   final String sceneId;

   public final void updateSceneState() {
      SceneDao dao = this.sceneDao;
      String id = this.sceneId;
      Intrinsics.checkExpressionValueIsNotNull(id, "sceneId");
      // The flag is wrapped in a one-element list for insertFlags. A null sceneId fails the check
      // above first.
      dao.insertFlags(CollectionsKt.listOf(new ScenePurchase(id, true)));
   }

   @Override
   public Object invoke() {
      this.updateSceneState();
      return Unit.INSTANCE;
   }

   SceneUpdateTask(SceneDao sceneDao, String sceneId) {
      super(0);
      this.sceneDao = sceneDao;
      this.sceneId = sceneId;
   }
}
