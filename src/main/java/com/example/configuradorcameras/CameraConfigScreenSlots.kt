/*
 * Provides the fixed texts of the configuration screen as composable bodies. SlotText and RowText
 * each wrap a Text(text) composable behind the plain function type that Compose invokes with a
 * Composer and a changed mask: SlotText for slots with no receiver, RowText for RowScope button
 * contents. Every concrete class passes its Portuguese label to one of the two bases. Its private
 * constructor leaves its companion INSTANCE as the only instance. unchecked() supplies the casts
 * between these function types and the composable types that callers and parameters expect.
 */
package com.example.configuradorcameras

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** Bodies of the constant slots of `ComposableSingletons$CameraConfigScreenKt`: tab labels, field labels and dialog titles. */
internal abstract class SlotText(text: String) : Function2<Composer, Int, Unit> {
    /**
     * The inner lambda captures text, so each instance draws its own label; it is built once per
     * instance and reused on every invoke.
     */
    private val content: @Composable () -> Unit = { Text(text) }
    /**
     * Casting the composable lambda to Function2 lets it be called with the composer and changed
     * flags received here, so the Text is emitted into whatever composition invoked this object.
     */
    override fun invoke(composer: Composer, changed: Int) =
        content.unchecked<Function2<Composer, Int, Unit>>().invoke(composer, changed)
}

/** Bodies of the constant button contents (RowScope slots). */
internal abstract class RowText(text: String) : Function3<RowScope, Composer, Int, Unit> {
    /**
     * Same as SlotText but with a RowScope receiver, which matches the content parameter of Button
     * and TextButton; the scope is passed along, though Text does not use it.
     */
    private val content: @Composable RowScope.() -> Unit = { Text(text) }
    /**
     * The scope is forwarded first, then the composer and changed, in the order the Function3 type
     * declares them.
     */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        content.unchecked<Function3<RowScope, Composer, Int, Unit>>().invoke(scope, composer, changed)
}

/**
 * No check happens inside: T is erased, so a wrong target type shows up only as a
 * ClassCastException where the caller uses the value as a concrete type, not at this cast.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Any.unchecked(): T = this as T

/**
 * The private constructor plus companion INSTANCE leaves one shared object per label; the SlotText
 * classes serve tab labels, field labels, dialog titles and dialog bodies.
 */
internal class ConfigTabLabel private constructor() : SlotText("Configuração") {
    companion object { val INSTANCE = ConfigTabLabel() }
}

internal class ImageTabLabel private constructor() : SlotText("Imagem") {
    companion object { val INSTANCE = ImageTabLabel() }
}

internal class AdvancedTabLabel private constructor() : SlotText("Avançado") {
    companion object { val INSTANCE = AdvancedTabLabel() }
}

internal class RecordingsTabLabel private constructor() : SlotText("Gravações") {
    companion object { val INSTANCE = RecordingsTabLabel() }
}

/**
 * Field labels fill the label parameter of OutlinedTextField, a no-receiver composable slot like
 * the tab labels.
 */
internal class IpFieldLabel private constructor() : SlotText("IP da câmera") {
    companion object { val INSTANCE = IpFieldLabel() }
}

internal class Osd1FieldLabel private constructor() : SlotText("OSD 1 (data/hora)") {
    companion object { val INSTANCE = Osd1FieldLabel() }
}

internal class Osd2FieldLabel private constructor() : SlotText("OSD 2 (descrição)") {
    companion object { val INSTANCE = Osd2FieldLabel() }
}

internal class WifiTimeoutFieldLabel private constructor() : SlotText("Tempo do Wi-Fi (s)") {
    companion object { val INSTANCE = WifiTimeoutFieldLabel() }
}

internal class SsidFieldLabel private constructor() : SlotText("SSID") {
    companion object { val INSTANCE = SsidFieldLabel() }
}

internal class StatusDialogTitle private constructor() : SlotText("Status da operação") {
    companion object { val INSTANCE = StatusDialogTitle() }
}

internal class FirmwareInfoDialogTitle private constructor() : SlotText("Informações do firmware") {
    companion object { val INSTANCE = FirmwareInfoDialogTitle() }
}

/**
 * RowText classes such as this one fill Button or TextButton content slots, so their labels are
 * button captions.
 */
internal class ConnectButtonContent private constructor() : RowText("Conectar") {
    companion object { val INSTANCE = ConnectButtonContent() }
}

internal class ClearConfigDialogTitle private constructor() : SlotText("Limpar configuração?") {
    companion object { val INSTANCE = ClearConfigDialogTitle() }
}

/**
 * Dialog bodies also use SlotText, because the text parameter of AlertDialog takes a composable
 * with no receiver.
 */
internal class ClearConfigDialogText private constructor() : SlotText("A configuração persistente da câmera será apagada.") {
    companion object { val INSTANCE = ClearConfigDialogText() }
}

internal class RebootDialogTitle private constructor() : SlotText("Reiniciar câmera?") {
    companion object { val INSTANCE = RebootDialogTitle() }
}

internal class OpenWifiSettingsButtonContent private constructor() : RowText("Abrir configurações de Wi-Fi") {
    companion object { val INSTANCE = OpenWifiSettingsButtonContent() }
}

internal class RefreshImageButtonContent private constructor() : RowText("Atualizar imagem") {
    companion object { val INSTANCE = RefreshImageButtonContent() }
}

internal class RebootDialogText private constructor() : SlotText("A câmera ficará indisponível durante a reinicialização.") {
    companion object { val INSTANCE = RebootDialogText() }
}

internal class UpdatePromptDialogTitle private constructor() : SlotText("Atualização disponível") {
    companion object { val INSTANCE = UpdatePromptDialogTitle() }
}

internal class ApplyConfigurationButtonContent private constructor() : RowText("Aplicar configuração") {
    companion object { val INSTANCE = ApplyConfigurationButtonContent() }
}

internal class MirrorButtonContent private constructor() : RowText("Espelhar") {
    companion object { val INSTANCE = MirrorButtonContent() }
}

internal class FlipButtonContent private constructor() : RowText("Inverter") {
    companion object { val INSTANCE = FlipButtonContent() }
}

internal class SyncTimeButtonContent private constructor() : RowText("Sincronizar hora") {
    companion object { val INSTANCE = SyncTimeButtonContent() }
}

internal class FirmwareInfoButtonContent private constructor() : RowText("Informações do firmware") {
    companion object { val INSTANCE = FirmwareInfoButtonContent() }
}

internal class UpdateFirmwareButtonContent private constructor() : RowText("Atualizar firmware") {
    companion object { val INSTANCE = UpdateFirmwareButtonContent() }
}

internal class ClearConfigButtonContent private constructor() : RowText("Limpar configuração") {
    companion object { val INSTANCE = ClearConfigButtonContent() }
}

internal class RebootButtonContent private constructor() : RowText("Reiniciar câmera") {
    companion object { val INSTANCE = RebootButtonContent() }
}

internal class CheckRecordingButtonContent private constructor() : RowText("Verificar gravação") {
    companion object { val INSTANCE = CheckRecordingButtonContent() }
}

internal class NavigateUpButtonContent private constructor() : RowText("Voltar") {
    companion object { val INSTANCE = NavigateUpButtonContent() }
}

internal class TakePhotoRecordButtonContent private constructor() : RowText("Registrar foto") {
    companion object { val INSTANCE = TakePhotoRecordButtonContent() }
}

internal class SendStoredRecordsButtonContent private constructor() : RowText("Enviar registros") {
    companion object { val INSTANCE = SendStoredRecordsButtonContent() }
}

internal class CheckForUpdateButtonContent private constructor() : RowText("Verificar atualização") {
    companion object { val INSTANCE = CheckForUpdateButtonContent() }
}

internal class InstallUpdateButtonContent private constructor() : RowText("Instalar atualização") {
    companion object { val INSTANCE = InstallUpdateButtonContent() }
}

internal class UnlockOpenIpcButtonContent private constructor() : RowText("Desbloquear OpenIPC") {
    companion object { val INSTANCE = UnlockOpenIpcButtonContent() }
}

internal class StatusDialogCloseButtonContent private constructor() : RowText("Fechar") {
    companion object { val INSTANCE = StatusDialogCloseButtonContent() }
}

internal class ClearConfigConfirmButtonContent private constructor() : RowText("Limpar") {
    companion object { val INSTANCE = ClearConfigConfirmButtonContent() }
}

internal class RebootConfirmButtonContent private constructor() : RowText("Reiniciar") {
    companion object { val INSTANCE = RebootConfirmButtonContent() }
}

internal class UpdateDownloadButtonContent private constructor() : RowText("Baixar") {
    companion object { val INSTANCE = UpdateDownloadButtonContent() }
}

internal class UpdateLaterButtonContent private constructor() : RowText("Depois") {
    companion object { val INSTANCE = UpdateLaterButtonContent() }
}

internal class FirmwareInfoDialogOkButtonContent private constructor() : RowText("OK") {
    companion object { val INSTANCE = FirmwareInfoDialogOkButtonContent() }
}

internal class PlayerDialogTitle private constructor() : SlotText("Reprodução") {
    companion object { val INSTANCE = PlayerDialogTitle() }
}
