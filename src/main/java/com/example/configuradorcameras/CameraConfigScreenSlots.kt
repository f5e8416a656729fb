package com.example.configuradorcameras

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** Bodies of the constant slots of `ComposableSingletons$CameraConfigScreenKt`: tab labels, field labels and dialog titles. */
internal abstract class SlotText(text: String) : Function2<Composer, Int, Unit> {
    private val content: @Composable () -> Unit = { Text(text) }
    override fun invoke(composer: Composer, changed: Int) =
        content.unchecked<Function2<Composer, Int, Unit>>().invoke(composer, changed)
}

/** Bodies of the constant button contents (RowScope slots). */
internal abstract class RowText(text: String) : Function3<RowScope, Composer, Int, Unit> {
    private val content: @Composable RowScope.() -> Unit = { Text(text) }
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        content.unchecked<Function3<RowScope, Composer, Int, Unit>>().invoke(scope, composer, changed)
}

@Suppress("UNCHECKED_CAST")
internal fun <T> Any.unchecked(): T = this as T

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$435709377$1` private constructor() : SlotText("Configuração") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$435709377$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$22` private constructor() : SlotText("Imagem") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$22`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1917262106$1` private constructor() : SlotText("Avançado") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1917262106$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$770721593$1` private constructor() : SlotText("Gravações") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$770721593$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1384129809$1` private constructor() : SlotText("IP da câmera") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1384129809$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$7` private constructor() : SlotText("OSD 1 (data/hora)") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$7`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$11` private constructor() : SlotText("OSD 2 (descrição)") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$11`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$5` private constructor() : SlotText("Tempo do Wi-Fi (s)") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$5`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1968191497$1` private constructor() : SlotText("SSID") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1968191497$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$17` private constructor() : SlotText("Status da operação") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$17`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$1` private constructor() : SlotText("Informações do firmware") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$2` private constructor() : RowText("Conectar") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$2`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$16` private constructor() : SlotText("Limpar configuração?") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$16`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$3` private constructor() : SlotText("A configuração persistente da câmera será apagada.") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$3`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$9` private constructor() : SlotText("Reiniciar câmera?") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$9`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$2083028661$1` private constructor() : RowText("Abrir configurações de Wi-Fi") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$2083028661$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1917691611$1` private constructor() : RowText("Atualizar imagem") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1917691611$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1841563525$1` private constructor() : SlotText("A câmera ficará indisponível durante a reinicialização.") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1841563525$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1768987909$1` private constructor() : SlotText("Atualização disponível") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1768987909$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$8` private constructor() : RowText("Aplicar configuração") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$8`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1845115995$1` private constructor() : RowText("Espelhar") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1845115995$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$19` private constructor() : RowText("Inverter") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$19`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1034355989$1` private constructor() : RowText("Sincronizar hora") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1034355989$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$442573348$1` private constructor() : RowText("Informações do firmware") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$442573348$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$18` private constructor() : RowText("Atualizar firmware") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$18`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1922843378$1` private constructor() : RowText("Limpar configuração") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1922843378$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$668642785$1` private constructor() : RowText("Reiniciar câmera") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$668642785$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$2089713729$1` private constructor() : RowText("Verificar gravação") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$2089713729$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1067497621$1` private constructor() : RowText("Voltar") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1067497621$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$4` private constructor() : RowText("Registrar foto") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$4`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$20` private constructor() : RowText("Enviar registros") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$20`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$14` private constructor() : RowText("Verificar atualização") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$14`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$13` private constructor() : RowText("Instalar atualização") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$13`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$10` private constructor() : RowText("Desbloquear OpenIPC") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$10`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$12` private constructor() : RowText("Fechar") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$12`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$23` private constructor() : RowText("Limpar") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$23`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$347511606$1` private constructor() : RowText("Reiniciar") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$347511606$1`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$6` private constructor() : RowText("Baixar") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$6`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$15` private constructor() : RowText("Depois") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$15`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$21` private constructor() : RowText("OK") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$21`() }
}

internal class `ComposableSingletons$CameraConfigScreenKt$lambda$1061916349$1` private constructor() : SlotText("Reprodução") {
    companion object { val INSTANCE = `ComposableSingletons$CameraConfigScreenKt$lambda$1061916349$1`() }
}
