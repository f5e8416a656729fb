package com.example.configuradorcameras

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Holds one shared instance of each composable lambda used by the camera configuration screen.
 * Because each lives in an object, it is built once on first access and reused on every
 * recomposition instead of being allocated again. A content block can only live here if it
 * captures no local state; one that reads a parameter or a remembered value needs its own instance
 * at the call site.
 */
object `ComposableSingletons$CameraConfigScreenKt` {
    /**
     * The first argument is the group key that Compose uses to match this lambda's slot across
     * recompositions. Each key must stay unique within this object, since two entries with the
     * same key would be treated as the same group. The second argument, false, marks the lambda as
     * untracked. Nothing captured here can change, so there is no reason for the lambda itself to
     * trigger recomposition.
     */
    internal val `lambda$435709377`: Function2<Composer, Int, Unit> = composableLambdaInstance(435709377, false, `ComposableSingletons$CameraConfigScreenKt$lambda$435709377$1`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * A negative key keeps its sign in the call, while the property name writes the minus as an
     * underscore. For example, key -911252668 belongs to `lambda$_911252668`. Both must be changed
     * together so the name still points to the key it wraps.
     */
    internal val `lambda$_911252668`: Function2<Composer, Int, Unit> = composableLambdaInstance(-911252668, false, `ComposableSingletons$CameraConfigScreenKt$22`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$1917262106`: Function2<Composer, Int, Unit> = composableLambdaInstance(1917262106, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1917262106$1`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$770721593`: Function2<Composer, Int, Unit> = composableLambdaInstance(770721593, false, `ComposableSingletons$CameraConfigScreenKt$lambda$770721593$1`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$1384129809`: Function2<Composer, Int, Unit> = composableLambdaInstance(1384129809, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1384129809$1`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$_1520437536`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1520437536, false, `ComposableSingletons$CameraConfigScreenKt$7`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$_1997738938`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1997738938, false, `ComposableSingletons$CameraConfigScreenKt$11`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$_1231164677`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1231164677, false, `ComposableSingletons$CameraConfigScreenKt$5`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$1968191497`: Function2<Composer, Int, Unit> = composableLambdaInstance(1968191497, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1968191497$1`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$_432910891`: Function2<Composer, Int, Unit> = composableLambdaInstance(-432910891, false, `ComposableSingletons$CameraConfigScreenKt$17`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$_1163484806`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1163484806, false, `ComposableSingletons$CameraConfigScreenKt$1`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Entries typed Function3 with a RowScope receiver are content blocks for slots that lay out
     * their children in a row. Only a caller that supplies a RowScope can invoke them, so they are
     * not interchangeable with the Function2 entries.
     */
    internal val `lambda$_1168396168`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1168396168, false, `ComposableSingletons$CameraConfigScreenKt$2`.INSTANCE).unchecked()

    internal val `lambda$_294935218`: Function2<Composer, Int, Unit> = composableLambdaInstance(-294935218, false, `ComposableSingletons$CameraConfigScreenKt$16`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$_1217404712`: Function2<Composer, Int, Unit> = composableLambdaInstance(-1217404712, false, `ComposableSingletons$CameraConfigScreenKt$3`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$_16944293`: Function2<Composer, Int, Unit> = composableLambdaInstance(-16944293, false, `ComposableSingletons$CameraConfigScreenKt$9`.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * The body object named after this key must match the declared arity. A body written for a
     * RowScope receiver cannot be wrapped as Function2 without failing at runtime.
     */
    internal val `lambda$2083028661`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2083028661, false, `ComposableSingletons$CameraConfigScreenKt$lambda$2083028661$1`.INSTANCE).unchecked()

    internal val `lambda$1917691611`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1917691611, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1917691611$1`.INSTANCE).unchecked()

    internal val `lambda$1841563525`: Function2<Composer, Int, Unit> = composableLambdaInstance(1841563525, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1841563525$1`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$1768987909`: Function2<Composer, Int, Unit> = composableLambdaInstance(1768987909, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1768987909$1`.INSTANCE) as Function2<Composer, Int, Unit>

    internal val `lambda$_1654374664`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1654374664, false, `ComposableSingletons$CameraConfigScreenKt$8`.INSTANCE).unchecked()

    internal val `lambda$1845115995`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1845115995, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1845115995$1`.INSTANCE).unchecked()

    internal val `lambda$_79042892`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-79042892, false, `ComposableSingletons$CameraConfigScreenKt$19`.INSTANCE).unchecked()

    internal val `lambda$1034355989`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1034355989, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1034355989$1`.INSTANCE).unchecked()

    internal val `lambda$442573348`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(442573348, false, `ComposableSingletons$CameraConfigScreenKt$lambda$442573348$1`.INSTANCE).unchecked()

    internal val `lambda$_69448654`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-69448654, false, `ComposableSingletons$CameraConfigScreenKt$18`.INSTANCE).unchecked()

    internal val `lambda$1922843378`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1922843378, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1922843378$1`.INSTANCE).unchecked()

    internal val `lambda$668642785`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(668642785, false, `ComposableSingletons$CameraConfigScreenKt$lambda$668642785$1`.INSTANCE).unchecked()

    internal val `lambda$2089713729`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2089713729, false, `ComposableSingletons$CameraConfigScreenKt$lambda$2089713729$1`.INSTANCE).unchecked()

    internal val `lambda$1067497621`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1067497621, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1067497621$1`.INSTANCE).unchecked()

    internal val `lambda$_1225583405`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1225583405, false, `ComposableSingletons$CameraConfigScreenKt$4`.INSTANCE).unchecked()

    internal val `lambda$_799028907`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-799028907, false, `ComposableSingletons$CameraConfigScreenKt$20`.INSTANCE).unchecked()

    internal val `lambda$_2109374969`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2109374969, false, `ComposableSingletons$CameraConfigScreenKt$14`.INSTANCE).unchecked()

    internal val `lambda$_2080929162`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2080929162, false, `ComposableSingletons$CameraConfigScreenKt$13`.INSTANCE).unchecked()

    internal val `lambda$_1945569420`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1945569420, false, `ComposableSingletons$CameraConfigScreenKt$10`.INSTANCE).unchecked()

    internal val `lambda$_2029294742`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2029294742, false, `ComposableSingletons$CameraConfigScreenKt$12`.INSTANCE).unchecked()

    internal val `lambda$_934837468`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-934837468, false, `ComposableSingletons$CameraConfigScreenKt$23`.INSTANCE).unchecked()

    internal val `lambda$347511606`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(347511606, false, `ComposableSingletons$CameraConfigScreenKt$lambda$347511606$1`.INSTANCE).unchecked()

    internal val `lambda$_1482840350`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1482840350, false, `ComposableSingletons$CameraConfigScreenKt$6`.INSTANCE).unchecked()

    internal val `lambda$_2122317855`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2122317855, false, `ComposableSingletons$CameraConfigScreenKt$15`.INSTANCE).unchecked()

    internal val `lambda$_864582871`: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-864582871, false, `ComposableSingletons$CameraConfigScreenKt$21`.INSTANCE).unchecked()

    /**
     * Every property is initialised when the object is first touched, so a failure in any body's
     * INSTANCE setup surfaces on first access of any entry, not just this one.
     */
    internal val `lambda$1061916349`: Function2<Composer, Int, Unit> = composableLambdaInstance(1061916349, false, `ComposableSingletons$CameraConfigScreenKt$lambda$1061916349$1`.INSTANCE) as Function2<Composer, Int, Unit>
}
