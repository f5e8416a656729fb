/*
 * Holds one shared composable lambda for each piece of screen content. Each lambda wraps a body
 * object's INSTANCE through composableLambdaInstance and is exposed as an internal field. Because
 * callers pass these fields into composable slots, every composition reuses the same lambda object
 * instead of allocating a new one. All fields belong to a single Kotlin object, so they are built
 * together, in declaration order, the first time any one of them is read. There are two field
 * shapes: Function2<Composer, Int, Unit> for slots with no receiver, and Function3<RowScope,
 * Composer, Int, Unit> for slots whose body runs with a RowScope receiver.
 */
package com.example.configuradorcameras

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * The backquoted name contains a dollar sign, so Kotlin references to it must also use backquotes,
 * and renaming it means updating every reader of these fields. Every member is a val, so the
 * object holds no mutable state once it is initialised.
 */
object `ComposableSingletons$CameraConfigScreenKt` {
    /**
     * The integer argument is the key handed to composableLambdaInstance, and no two fields here
     * share one. The false argument creates the lambda untracked, which fits a val that is
     * assigned once and never replaced. Because generic arguments are erased, the as cast is
     * checked at run time only against the raw Function2 interface, not against Composer or Int.
     */
    internal val configTabLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(435709377, false, ConfigTabLabel.INSTANCE) as Function2<Composer, Int, Unit>

    internal val imageTabLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-911252668, false, ImageTabLabel.INSTANCE) as Function2<Composer, Int, Unit>

    internal val advancedTabLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(1917262106, false, AdvancedTabLabel.INSTANCE) as Function2<Composer, Int, Unit>

    internal val recordingsTabLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(770721593, false, RecordingsTabLabel.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Field labels follow the same Function2 shape as the tab labels above, so any slot that takes
     * a no-argument composable can receive them directly.
     */
    internal val ipFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(1384129809, false, IpFieldLabel.INSTANCE) as Function2<Composer, Int, Unit>

    internal val osd1FieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-1520437536, false, Osd1FieldLabel.INSTANCE) as Function2<Composer, Int, Unit>

    internal val osd2FieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-1997738938, false, Osd2FieldLabel.INSTANCE) as Function2<Composer, Int, Unit>

    internal val wifiTimeoutFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(-1231164677, false, WifiTimeoutFieldLabel.INSTANCE) as Function2<Composer, Int, Unit>

    internal val ssidFieldLabel: Function2<Composer, Int, Unit> = composableLambdaInstance(1968191497, false, SsidFieldLabel.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * Dialog titles and texts are separate fields, so a dialog that needs both reads two distinct
     * shared instances, for example statusDialogTitle here and a text field elsewhere.
     */
    internal val statusDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(-432910891, false, StatusDialogTitle.INSTANCE) as Function2<Composer, Int, Unit>

    internal val firmwareInfoDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(-1163484806, false, FirmwareInfoDialogTitle.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * This is the first field with a RowScope receiver. Its body needs the row scope plus Composer
     * and Int, three parameters in all, so it is converted with unchecked() instead of the as cast
     * used for the Function2 fields. It can only be passed where the slot expects a RowScope
     * receiver.
     */
    internal val connectButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1168396168, false, ConnectButtonContent.INSTANCE).unchecked()

    internal val clearConfigDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(-294935218, false, ClearConfigDialogTitle.INSTANCE) as Function2<Composer, Int, Unit>

    internal val clearConfigDialogText: Function2<Composer, Int, Unit> = composableLambdaInstance(-1217404712, false, ClearConfigDialogText.INSTANCE) as Function2<Composer, Int, Unit>

    internal val rebootDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(-16944293, false, RebootDialogTitle.INSTANCE) as Function2<Composer, Int, Unit>

    internal val openWifiSettingsButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2083028661, false, OpenWifiSettingsButtonContent.INSTANCE).unchecked()

    internal val refreshImageButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1917691611, false, RefreshImageButtonContent.INSTANCE).unchecked()

    internal val rebootDialogText: Function2<Composer, Int, Unit> = composableLambdaInstance(1841563525, false, RebootDialogText.INSTANCE) as Function2<Composer, Int, Unit>

    internal val updatePromptDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(1768987909, false, UpdatePromptDialogTitle.INSTANCE) as Function2<Composer, Int, Unit>

    /**
     * From here to the dialog buttons, every button content uses the same three-parameter RowScope
     * shape. A new button field must follow that shape, or it will not fit a RowScope slot.
     */
    internal val applyConfigurationButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1654374664, false, ApplyConfigurationButtonContent.INSTANCE).unchecked()

    internal val mirrorButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1845115995, false, MirrorButtonContent.INSTANCE).unchecked()

    internal val flipButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-79042892, false, FlipButtonContent.INSTANCE).unchecked()

    internal val syncTimeButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1034355989, false, SyncTimeButtonContent.INSTANCE).unchecked()

    internal val firmwareInfoButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(442573348, false, FirmwareInfoButtonContent.INSTANCE).unchecked()

    internal val updateFirmwareButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-69448654, false, UpdateFirmwareButtonContent.INSTANCE).unchecked()

    internal val clearConfigButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1922843378, false, ClearConfigButtonContent.INSTANCE).unchecked()

    internal val rebootButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(668642785, false, RebootButtonContent.INSTANCE).unchecked()

    internal val checkRecordingButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(2089713729, false, CheckRecordingButtonContent.INSTANCE).unchecked()

    internal val navigateUpButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1067497621, false, NavigateUpButtonContent.INSTANCE).unchecked()

    internal val takePhotoRecordButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1225583405, false, TakePhotoRecordButtonContent.INSTANCE).unchecked()

    internal val sendStoredRecordsButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-799028907, false, SendStoredRecordsButtonContent.INSTANCE).unchecked()

    internal val checkForUpdateButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2109374969, false, CheckForUpdateButtonContent.INSTANCE).unchecked()

    internal val installUpdateButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2080929162, false, InstallUpdateButtonContent.INSTANCE).unchecked()

    internal val unlockOpenIpcButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1945569420, false, UnlockOpenIpcButtonContent.INSTANCE).unchecked()

    /**
     * The dialog button contents that follow (close, confirm, download, later and OK) are also
     * RowScope slots, separate from the dialog title and text fields above.
     */
    internal val statusDialogCloseButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2029294742, false, StatusDialogCloseButtonContent.INSTANCE).unchecked()

    internal val clearConfigConfirmButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-934837468, false, ClearConfigConfirmButtonContent.INSTANCE).unchecked()

    internal val rebootConfirmButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(347511606, false, RebootConfirmButtonContent.INSTANCE).unchecked()

    internal val updateDownloadButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1482840350, false, UpdateDownloadButtonContent.INSTANCE).unchecked()

    internal val updateLaterButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2122317855, false, UpdateLaterButtonContent.INSTANCE).unchecked()

    internal val firmwareInfoDialogOkButtonContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-864582871, false, FirmwareInfoDialogOkButtonContent.INSTANCE).unchecked()

    /**
     * This is the last field in declaration order, so it is the final instance created during the
     * object's one-time initialisation. From then on, every caller shares it, like all the other
     * fields.
     */
    internal val playerDialogTitle: Function2<Composer, Int, Unit> = composableLambdaInstance(1061916349, false, PlayerDialogTitle.INSTANCE) as Function2<Composer, Int, Unit>
}
